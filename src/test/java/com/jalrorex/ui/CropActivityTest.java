/*
 * Robolectric tests for the blank canvas screen, which the first tile of the love grid opens from
 * template 0. openBlankCanvas follows that tile's started intent and builds a CropActivity from
 * it, and both tests start from there. The first test adds a grid sticker, then sends a gallery
 * photo through a crop app registered only for the test, and then uses the share and grid menu
 * items. The second passes the screen and its class to a crop-flow helper that the template-grid
 * tests also use.
 */
package com.jalrorex.ui;

import static com.jalrorex.grid.MGridActivityTest.cropPickedAndCameraPhotos;
import static com.jalrorex.grid.MGridActivityTest.openTemplate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.jalrorex.grid.MGridActivity;
import com.stickotext.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /** The love grid's first tile opens the blank canvas. */
    static CropActivity openBlankCanvas() {
        MActivity memes = openTemplate(0);
        memes.findViewById(R.id.image_love).performClick();
        GridView loveGrid = memes.findViewById(R.id.my_heart_list);
        // Runs the main-looper work queued for the next 100 ms, so the grid has its tiles before
        // child 0 is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        loveGrid.getChildAt(0).performClick();
        // Robolectric only records the started intent. The test builds the activity from that
        // intent itself, after checking that the tile targets CropActivity.
        Intent open = shadowOf(memes).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), open.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views can be queried straight away.
        return Robolectric.buildActivity(CropActivity.class, open).setup().get();
    }

    @Test
    public void blankCanvasTakesAStickerFromTheGridAndACroppedPhoto() {
        CropActivity canvasScreen = openBlankCanvas();
        FrameLayout canvas = canvasScreen.findViewById(R.id.container);
        // The canvas starts empty, so the later counts of 1 and 2 are exactly the stickers this
        // test adds.
        assertEquals(0, canvas.getChildCount());

        canvasScreen.findViewById(R.id.image_sticker).performClick();
        GridView grid = canvasScreen.findViewById(R.id.my_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(6, grid.getAdapter().getCount());
        // Position 0 with id 0 stands for a tap on the first tile. The sticker's bitmap width must
        // equal that tile's width.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(1, canvas.getChildCount());
        DrawingUiState sticker = (DrawingUiState) canvas.getChildAt(0);
        assertEquals(grid.getChildAt(0).getWidth(), sticker.getBitmap().getWidth());

        // A gallery photo goes to the crop app, whose result becomes a sticker.
        Intent crop = new Intent("com.android.camera.action.CROP").setType("image/*");
        // Registering this ResolveInfo makes the package manager report an app for the crop
        // action. The second started intent is expected to name this component.
        ResolveInfo cropApp = new ResolveInfo();
        cropApp.activityInfo = new ActivityInfo();
        cropApp.activityInfo.packageName = "com.example.crop";
        cropApp.activityInfo.name = "com.example.crop.CropImage";
        shadowOf(canvasScreen.getPackageManager()).addResolveInfoForIntent(crop, cropApp);
        canvasScreen.findViewById(R.id.image_gallery).performClick();
        // The first dialog entry is expected to start an ACTION_PICK for a result.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity screen = shadowOf(canvasScreen);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("file:///sdcard/DCIM/photo.jpg");
        // receiveResult delivers the pick result to the activity as though the picker had returned
        // this photo.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult cropping = screen.getNextStartedActivityForResult();
        assertEquals("com.example.crop.CropImage", cropping.intent.getComponent().getClassName());
        assertEquals(photo, cropping.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // The cropped bitmap comes back under the "data" extra. Its 120 px width shows up on the
        // second canvas child.
        screen.receiveResult(cropping.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals(2, canvas.getChildCount());
        assertEquals(120, ((DrawingUiState) canvas.getChildAt(1)).getBitmap().getWidth());

        // Menu item 1001 shares the canvas as an EXTRA_STREAM, and 1002 opens MGridActivity.
        screen.clickMenuItem(1001);
        Intent send = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        screen.clickMenuItem(1002);
        assertEquals(MGridActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blankCanvasCropsAPickedFileAndACameraPhotoAfterRecreation() throws Exception {
        cropPickedAndCameraPhotos(openBlankCanvas(), CropActivity.class);
    }
}
