/*
 * Robolectric tests of which sticker a tap or a hitTest picks, and which one delete_btn then
 * removes, on three screens: a template opened through MGridActivityTest.openTemplate,
 * DesiSActivity's template editor, and CropActivity's blank canvas. Each test reads the stickers
 * as DrawingUiState children of the R.id.container FrameLayout. It then taps or calls hitTest and
 * checks which children are left after a delete.
 */
package com.jalrorex.ui;

import static com.jalrorex.grid.MGridActivityTest.openTemplate;
import static com.jalrorex.grid.MGridActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.stickotext.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Which sticker a tap picks, and which one Delete removes. */
@RunWith(RobolectricTestRunner.class)
public class StickerSelectionTest {

    @Test
    public void tapOnEmptySpaceKeepsThePickedStickerForDelete() {
        MActivity editor = openTemplate(0);
        FrameLayout canvas = editor.findViewById(R.id.container);
        // Child 0 is the template's picture, an ImageView (checked at the end), and the stickers
        // follow it as children 1 and 2.
        DrawingUiState top = (DrawingUiState) canvas.getChildAt(1);
        DrawingUiState bottom = (DrawingUiState) canvas.getChildAt(2);

        // Tapping at a sticker's translateX/translateY, its centre, picks it, and the dialog this
        // opens is dismissed so the editor can be used again.
        tap(canvas, bottom.translateX, bottom.translateY);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textview_edit_layout).getVisibility());
        // First proves that the point 2px from the left edge at mid height hits no sticker, so the
        // tap below lands on empty space.
        assertNull(editor.hitTest(2, canvas.getHeight() / 2f));
        tap(canvas, 2, canvas.getHeight() / 2f);

        // Delete must still remove the sticker picked by the first tap: the count drops from 3 to
        // 2, and the other sticker stays at index 1 above the picture.
        editor.findViewById(R.id.delete_btn).performClick();
        assertEquals(2, canvas.getChildCount());
        assertSame(top, canvas.getChildAt(1));
        assertTrue(canvas.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void aTurnedStickerIsHitAlongItsTurnedSides() {
        MActivity editor = openTemplate(0);
        FrameLayout canvas = editor.findViewById(R.id.container);
        DrawingUiState top = (DrawingUiState) canvas.getChildAt(1);
        // A 200 by 50 bitmap makes the sticker much wider than it is tall, which is what the
        // offsets below rely on.
        top.setBitmap(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888));
        float halfWidth = top.imageWidth * top.scale / 2;

        // An offset of 0.8 times the half width lands inside along the long side but outside along
        // the short side.
        assertSame(top, editor.hitTest(top.translateX + halfWidth * 0.8f, top.translateY));
        assertNull(editor.hitTest(top.translateX, top.translateY + halfWidth * 0.8f));
        // After a 90 degree turn the long side runs vertically, so the same two points swap
        // results.
        top.rotation = 90;
        assertNull(editor.hitTest(top.translateX + halfWidth * 0.8f, top.translateY));
        assertSame(top, editor.hitTest(top.translateX, top.translateY + halfWidth * 0.8f));
        // Edges count as outside.
        assertNull(editor.hitTest(top.translateX, top.translateY + halfWidth));
    }

    @Test
    public void templateEditorDeleteRemovesTheNameAndKeepsThePicture() {
        // Template 1 has two children: the picture and one DrawingUiState.
        DesiSActivity editor = DesiSActivityTest.openTemplateEditor(1);
        FrameLayout canvas = editor.findViewById(R.id.container);
        assertEquals(2, canvas.getChildCount());
        // Delete is clicked with nothing tapped first, yet it removes the sticker and leaves the
        // plain picture.
        editor.findViewById(R.id.delete_btn).performClick();
        assertEquals(1, canvas.getChildCount());
        assertTrue(canvas.getChildAt(0) instanceof ImageView && !(canvas.getChildAt(0) instanceof DrawingUiState));
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.textview_edit_layout).getVisibility());
    }

    @Test
    public void blankCanvasTestsEveryStickerAndDeletesThePickedOne() {
        // The blank canvas has no picture child, so the two stickers added below become children 0
        // and 1.
        CropActivity screen = CropActivityTest.openBlankCanvas();
        FrameLayout canvas = screen.findViewById(R.id.container);
        screen.findViewById(R.id.image_sticker).performClick();
        GridView grid = screen.findViewById(R.id.my_list);
        // Idling the main looper for 100ms lets the grid fill in, so it has children to click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        screen.findViewById(R.id.image_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        DrawingUiState first = (DrawingUiState) canvas.getChildAt(0);
        DrawingUiState second = (DrawingUiState) canvas.getChildAt(1);
        // Moves the second sticker one image width to the right, so the tap below targets its new
        // centre.
        second.translateX += second.imageWidth;

        tap(canvas, second.translateX, second.translateY);
        // A point in the top-left corner hits none of the stickers.
        assertNull(screen.hitTest(1, 1));
        screen.findViewById(R.id.delete_btn).performClick();
        assertEquals(1, canvas.getChildCount());
        assertSame(first, canvas.getChildAt(0));
    }
}
