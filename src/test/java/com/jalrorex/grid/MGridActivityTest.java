/*
 * Robolectric tests for the meme template grid and the MActivity editor it opens. openTemplate
 * drives the grid to a started intent and builds the editor from it, tap sends a finger down and
 * up at one point, and idle advances the main looper's clock. cropPickedAndCameraPhotos is generic
 * over the activity type, so the same crop checks run on whatever editor class is passed with its
 * Class. The second test covers the placeholder texts, editing one through its dialog, and sharing
 * the canvas as a PNG.
 */
package com.jalrorex.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.jalrorex.ui.DrawingUiState;
import com.jalrorex.ui.MActivity;
import com.stickotext.pro.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MGridActivityTest {

    /**
     * idleFor moves the main looper's clock forward and runs every task due by then; idle(0) runs
     * only what is already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap where the user puts a finger on the canvas: the topmost sticker takes it first. */
    public static void tap(View canvas, float x, float y) {
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The template tapped in the meme grid opens with top and bottom text placeholders. */
    public static MActivity openTemplate(int position) {
        MGridActivity grid = Robolectric.buildActivity(MGridActivity.class).setup().get();
        GridView templates = grid.findViewById(R.id.mm_grid);
        idle(0);
        templates.getChildAt(position).performClick();
        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(MActivity.class.getName(), open.getComponent().getClassName());
        // Built from the started intent, so the editor sees its extras, such as image_id.
        MActivity editor = Robolectric.buildActivity(MActivity.class, open).setup().get();
        // Runs tasks posted with delays of up to 1100 ms before the editor is handed back.
        idle(1100);
        return editor;
    }

    /**
     * A gallery file and a camera photo go through the crop app: the picked file stays, and the
     * camera's temp file is still known after the editor is recreated and is deleted after its crop.
     */
    public static <T extends Activity> void cropPickedAndCameraPhotos(T editor, Class<T> type) throws Exception {
        ResolveInfo cropApp = new ResolveInfo();
        cropApp.activityInfo = new ActivityInfo();
        cropApp.activityInfo.packageName = "com.example.crop";
        cropApp.activityInfo.name = "com.example.crop.CropImage";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setType("image/*"), cropApp);
        ShadowActivity screen = shadowOf(editor);
        File picked = new File(editor.getFilesDir(), "picked.jpg");
        assertTrue(picked.createNewFile());
        screen.callOnActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The next for-result start must carry the picked file's URI as its data.
        assertEquals(Uri.fromFile(picked), screen.getNextStartedActivityForResult().intent.getData());
        screen.callOnActivityResult(2, Activity.RESULT_OK, new Intent());
        assertTrue(picked.exists());

        // Below R Android turns the camera's file URI into a media store one; no media store here.
        int targetSdk = editor.getApplicationInfo().targetSdkVersion;
        editor.getApplicationInfo().targetSdkVersion = android.os.Build.VERSION_CODES.R;
        editor.findViewById(R.id.image_camera).performClick();
        // Restored right after the click, so only the camera intent is built under R.
        editor.getApplicationInfo().targetSdkVersion = targetSdk;
        Uri photo = screen.getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Creates the file the camera app would have written at EXTRA_OUTPUT.
        assertTrue(new File(photo.getPath()).createNewFile());
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(editor, state);
        // A new instance with the same intent, restored from the bundle saved above; it never saw
        // the camera click.
        ShadowActivity again = shadowOf(Robolectric.buildActivity(type, editor.getIntent()).setup(state).get());
        // Request 1 returns with null data, so the crop intent must use the remembered URI.
        again.callOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(photo, again.getNextStartedActivityForResult().intent.getData());
        again.callOnActivityResult(2, Activity.RESULT_OK, new Intent());
        // After its crop result the camera's file is gone, unlike the picked one.
        assertFalse(new File(photo.getPath()).exists());
    }

    @Test
    public void memeEditorCropsAPickedFileAndACameraPhotoAfterRecreation() throws Exception {
        cropPickedAndCameraPhotos(openTemplate(0), MActivity.class);
    }

    @Test
    public void memeTemplateWithTopAndBottomTextIsSharedAsPng() throws Exception {
        MActivity editor = openTemplate(1);
        assertEquals(R.drawable.m_102, editor.getIntent().getIntExtra("image_id", 0));
        FrameLayout canvas = editor.findViewById(R.id.container);
        // Three children: index 1 and 2 are the top and bottom text views; index 0 is not checked
        // here.
        assertEquals(3, canvas.getChildCount());
        DrawingUiState top = (DrawingUiState) canvas.getChildAt(1);
        DrawingUiState bottom = (DrawingUiState) canvas.getChildAt(2);
        assertEquals("TAP TO EDIT TOP TEXT", top.getText());
        assertEquals("BOTTOM TEXT", bottom.getText());
        // Top sits above half the canvas height and bottom below it; the half uses integer
        // division.
        assertTrue(top.translateY < canvas.getHeight() / 2 && bottom.translateY > canvas.getHeight() / 2);

        // Tapping a placeholder opens its editor; the typed text replaces it after the re-capture.
        tap(canvas, top.translateX, top.translateY);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.edit_text);
        assertEquals("TAP TO EDIT TOP TEXT", text.getText().toString());
        // Only the class bits are compared, so added flags such as caps do not affect the check.
        assertEquals(InputType.TYPE_CLASS_TEXT, text.getInputType() & InputType.TYPE_MASK_CLASS);
        text.setText("MONDAY AGAIN");
        dialog.findViewById(R.id.okButton).performClick();
        idle(600);
        assertEquals("MONDAY AGAIN", top.getText());
        assertEquals(3, canvas.getChildCount());

        // Menu item 1001 must start a chooser that wraps an ACTION_SEND intent.
        shadowOf(editor).clickMenuItem(1001);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("temp.png", png.getName());
        assertEquals("\u0089PNG", new String(java.nio.file.Files.readAllBytes(png.toPath()), 0, 4, "ISO-8859-1"));
        Bitmap shared = BitmapFactory.decodeFile(png.getPath());
        assertEquals(canvas.getWidth(), shared.getWidth());
        assertEquals(canvas.getHeight(), shared.getHeight());
    }
}
