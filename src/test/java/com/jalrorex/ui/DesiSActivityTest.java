/*
 * Robolectric tests for the template editor, which a later love-grid tile opens on that template's
 * picture and name. openTemplateEditor repeats the blank-canvas route with a chosen tile position,
 * then lets delayed main-looper work run before any test reads the screen. The first test checks
 * the statics on ImageGridAdapter that the tile set, and where the name sticker sits. The second
 * hands the editor to the shared crop-flow helper.
 */
package com.jalrorex.ui;

import static com.jalrorex.grid.MGridActivityTest.cropPickedAndCameraPhotos;
import static com.jalrorex.grid.MGridActivityTest.openTemplate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalrorex.sticker2.ImageGridAdapter;
import com.stickotext.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DesiSActivityTest {

    /** A later tile of the love grid opens the template editor on its picture and name. */
    static DesiSActivity openTemplateEditor(int position) {
        MActivity memes = openTemplate(0);
        memes.findViewById(R.id.image_love).performClick();
        GridView loveGrid = memes.findViewById(R.id.my_heart_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        loveGrid.getChildAt(position).performClick();
        Intent open = shadowOf(memes).getNextStartedActivity();
        assertEquals(DesiSActivity.class.getName(), open.getComponent().getClassName());
        DesiSActivity editor = Robolectric.buildActivity(DesiSActivity.class, open).setup().get();
        // Runs 1100 ms of queued main-looper work after setup. The canvas checks below read the
        // screen only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return editor;
    }

    @Test
    public void templateEditorPlacesTheTemplateNameUnderItsPicture() {
        DesiSActivity editor = openTemplateEditor(2);
        // Tile 2 leaves "Good Morning" and its bitmap in ImageGridAdapter's statics. assertSame
        // then requires the editor to show that very bitmap object.
        assertEquals("Good Morning", ImageGridAdapter.selectedName);
        ImageView picture = editor.findViewById(R.id.m_image);
        assertSame(ImageGridAdapter.selectedBitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());

        FrameLayout canvas = editor.findViewById(R.id.container);
        // Child 0 is not checked here. Child 1 is the name text sticker.
        assertEquals(2, canvas.getChildCount());
        DrawingUiState name = (DrawingUiState) canvas.getChildAt(1);
        assertEquals("Good Morning", name.getText());
        // The name's top must equal the picture's bottom (y plus height), within 0.5 px to allow
        // for float rounding.
        assertEquals(picture.getY() + picture.getHeight(), name.translateY, 0.5f);

        shadowOf(editor).clickMenuItem(1001);
        Intent send = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    @Test
    public void templateEditorCropsAPickedFileAndACameraPhotoAfterRecreation() throws Exception {
        // This uses tile 1, not tile 2, so the crop flow runs on a different template.
        cropPickedAndCameraPhotos(openTemplateEditor(1), DesiSActivity.class);
    }
}
