/*
 * Robolectric tests of the sticker editor SActivity. Each test starts it through open, which
 * points any intent at SActivity and lets 600 ms of queued work run. The intent's action picks the
 * start: a blank canvas, pencil, text, one of several image sources, or "blank_fticker" from the
 * frame panel; an intent with no action and a "pack_name" extra makes Save write into a pack.
 * Helpers read stickers from the sticker_layer frame, type through the text panel dialog and write
 * PNGs to the cache directory. Two tests also read the statics TextGridActivity leaves behind, and
 * the hit-test test uses the tap helper from the template-grid tests.
 */
package com.jalrorex.ui;

import static com.jalrorex.grid.MGridActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrorex.newux.StickerAdapter;
import com.jalrorex.sticker.MyEditText;
import com.jalrorex.text.TextBoardLayout;
import com.jalrorex.text.TextGridActivity;
import com.stickotext.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The sticker editor: what each start puts on the canvas, its tools, and its result. */
@RunWith(RobolectricTestRunner.class)
public class SActivityTest {

    /**
     * Advances the main looper's clock by ms and runs everything posted within that window. Tests
     * call it after each step that queues delayed work.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static SActivity open(Intent intent) {
        // setClass replaces only the component, so the caller's action and extras still select the
        // start. The passed intent itself is changed.
        intent.setClass(RuntimeEnvironment.getApplication(), SActivity.class);
        SActivity editor = Robolectric.buildActivity(SActivity.class, intent).setup().get();
        idle(600);
        return editor;
    }

    /**
     * Indexes follow the layer's child order. The hit-test test shows that stickers added later
     * get higher indexes. An index out of range gives null.
     */
    static DrawingUiState sticker(SActivity editor, int index) {
        return (DrawingUiState) ((FrameLayout) editor.findViewById(R.id.sticker_layer)).getChildAt(index);
    }

    static int stickerCount(SActivity editor) {
        return ((FrameLayout) editor.findViewById(R.id.sticker_layer)).getChildCount();
    }

    /**
     * Opens the text tool and asserts the dialog is up. It fills text_input, presses the given
     * dialog button and lets 1100 ms of work run. It returns the text unchanged, so callers can
     * inline it.
     */
    static String typeText(SActivity editor, String text, int button) {
        editor.findViewById(R.id.tool_text).performClick();
        assertTrue(editor.getTextPanel().isShowing());
        ((EditText) editor.getTextPanel().findViewById(R.id.text_input)).setText(text);
        editor.getTextPanel().getButton(button).performClick();
        idle(1100);
        return text;
    }

    static File writePng(Bitmap bitmap, String name) throws Exception {
        // Writes a PNG at quality 100 into the app's cache directory, replacing any file of the
        // same name. Callers pass its path as an extra or open it as a stream.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void blankCanvasWithTextArtAndBackgroundIsSharedAsPng() {
        SActivity editor = open(new Intent("blank_sticker"));
        FrameLayout canvas = editor.findViewById(R.id.container);
        assertEquals(0, stickerCount(editor));

        // The typed text in the list of styles; the tapped row's text and style go on the canvas.
        typeText(editor, "Happy day", DialogInterface.BUTTON_POSITIVE);
        View styles = editor.findViewById(R.id.text_art_view);
        assertEquals(View.VISIBLE, styles.getVisibility());
        ListView rows = styles.findViewById(R.id.mm_grid);
        View row = rows.getChildAt(0);
        // Each style row carries its TextBoardLayout as the view tag. Its currentStyle is what the
        // new text sticker must copy.
        TextBoardLayout style = (TextBoardLayout) row.getTag();
        rows.performItemClick(row, 0, 0);
        DrawingUiState text = sticker(editor, 0);
        assertEquals("Happy day", text.getText());
        assertEquals("Happy day", text.textSettings.text);
        assertEquals(style.currentStyle.styleNumber, text.textSettings.textStyle.styleNumber);
        assertEquals(style.currentStyle.endColor, text.textSettings.textStyle.endColor);
        // The sticker's border colour is taken from the style's shadow colour. Picking a row also
        // hides the style list.
        assertEquals(style.currentStyle.shadowColor, text.getBorderColor());
        assertEquals(View.GONE, styles.getVisibility());

        // A background picture, then a colour, which replaces the picture.
        editor.findViewById(R.id.tool_background).performClick();
        idle(100);
        GridView swatches = editor.findViewById(R.id.my_color_list);
        View picture = null;
        View colour = null;
        // Swatches whose color_view is visible are pictures and the rest are plain colours. The
        // loop keeps the first of each kind in child order.
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            boolean isPicture = swatch.findViewById(R.id.color_view).getVisibility() == View.VISIBLE;
            if (isPicture && picture == null) picture = swatch;
            if (!isPicture && colour == null) colour = swatch;
        }
        // A positive height shows the swatches were laid out before they are clicked.
        assertTrue(colour.getHeight() > 0);
        ImageView background = editor.findViewById(R.id.bg_image);
        swatches.performItemClick(picture, swatches.indexOfChild(picture), 0);
        idle(100);
        assertNotNull(background.getDrawable());
        swatches.performItemClick(colour, swatches.indexOfChild(colour), 0);
        // Picking a colour clears the background picture and sets that swatch's colour on the
        // container.
        assertNull(background.getDrawable());
        assertEquals(((ColorDrawable) colour.getBackground()).getColor(), ((ColorDrawable) canvas.getBackground()).getColor());

        shadowOf(editor).clickMenuItem(1001);
        Intent send = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared PNG is decoded back from the stream path. Its size must equal the
        // container's, so the capture covers the whole canvas.
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        Bitmap shared = BitmapFactory.decodeFile(png.getPath());
        assertEquals(canvas.getWidth(), shared.getWidth());
        assertEquals(canvas.getHeight(), shared.getHeight());
    }

    @Test
    public void aPencilStrokeIsDrawnIntoTheSticker() {
        SActivity editor = open(new Intent("pencil_sticker"));
        FrameLayout canvas = editor.findViewById(R.id.container);
        // obtain takes (downTime, eventTime, action, x, y, metaState). The stroke goes down at
        // (40,50), moves to (120,90) and lifts at (200,60).
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 50, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 60, 0));
        // Share and Save capture the canvas this way; Robolectric's canvas lists what was drawn.
        String drawn = shadowOf(editor.captureView(canvas)).getDescription();
        // Robolectric's canvas description records one path, with MOVE_TO for the first point and
        // LINE_TO for each later one. The description doubles as the failure message.
        assertTrue(drawn, drawn.contains("Path [Point(40.0,50.0,MOVE_TO), Point(120.0,90.0,LINE_TO), Point(200.0,60.0,LINE_TO)]"));
        SActivity blank = open(new Intent("blank_sticker"));
        // A fresh blank editor draws no path at all.
        assertFalse(shadowOf(blank.captureView(blank.findViewById(R.id.container))).getDescription().contains("Path"));
    }

    @Test
    public void imageStartsPutTheirImageOnTheCanvas() throws Exception {
        // A Storage path (sticker tapped outside the editor), with the text that goes with it.
        Intent url = new Intent("image_from_url").putExtra("bitmap", "2/general/angry/1.png")
                .putExtra("signature", "1").putExtra("stickotext", "Hello");
        SActivity editor = open(url);
        // The stubs.data system property names the folder that holds stub storage files. The
        // bitmap extra is a path under its storage folder.
        Bitmap stored = BitmapFactory.decodeFile(System.getProperty("stubs.data") + "/storage/2/general/angry/1.png");
        // The image is sticker 0 and the "stickotext" text is sticker 1.
        assertEquals(2, stickerCount(editor));
        assertEquals(stored.getWidth(), sticker(editor, 0).getBitmap().getWidth());
        assertEquals("Hello", sticker(editor, 1).getText());

        // Base64 PNG bytes, as onBitmapSaved sends them.
        Bitmap sent = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        sent.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // The PNG bytes go in as a Base64.DEFAULT string under "bitmap".
        editor = open(new Intent("image_from_bitmap").putExtra("bitmap", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)));
        assertEquals(40, sticker(editor, 0).getBitmap().getWidth());

        // A gallery photo under PhotoAdapter's key, and a WhatsApp sticker file.
        File photo = writePng(Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888), "photo.png");
        // The same 50x20 file serves both the gallery start ("image_uri") and the WebP start
        // ("bitmap"). The first checks the width and the second the height.
        editor = open(new Intent("image_from_gallery").putExtra("image_uri", photo.getPath()));
        assertEquals(50, sticker(editor, 0).getBitmap().getWidth());
        editor = open(new Intent("image_from_url_webp").putExtra("bitmap", photo.getPath()));
        assertEquals(20, sticker(editor, 0).getBitmap().getHeight());

        // The avatar parts are drawn by the avatar view on the canvas.
        editor = open(new Intent("image_from_ce_url").putExtra("bitmap", "fake")
                .putExtra("face_url", "2/general/cake/0.png").putExtra("lip_url", "").putExtra("hair_url", "")
                .putExtra("hand_url", "").putExtra("eye_url", "").putExtra("dress_url", "").putExtra("leg_url", "")
                .putExtra("glass_url", "").putExtra("signature", "1"));
        // Only face_url names an image, and every other part is an empty string. The check is that
        // the avatar view es_view is shown.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.es_view).getVisibility());
    }

    @Test
    public void framePanelAddsACoverAndOpensAFrame() {
        SActivity editor = open(new Intent("blank_sticker"));
        editor.findViewById(R.id.tool_frame).performClick();
        idle(100);
        RecyclerView covers = editor.findViewById(R.id.sgn_cover_flow).findViewById(R.id.hor_text_list);
        // There are two covers, and tapping the second adds exactly one sticker.
        assertEquals(2, covers.getAdapter().getItemCount());
        covers.getChildAt(1).performClick();
        assertEquals(1, stickerCount(editor));

        RecyclerView frames = editor.findViewById(R.id.frame_grid);
        frames.getChildAt(0).performClick();
        Intent framed = shadowOf(editor).getNextStartedActivity();
        // Tapping the first frame restarts SActivity with action "blank_fticker" and the
        // "temp/shape/" path. Opening that intent shows a frame image plus one sticker.
        assertEquals("blank_fticker", framed.getAction());
        assertEquals("temp/shape/", framed.getStringExtra("path"));
        SActivity frameEditor = open(framed);
        assertNotNull(((ImageView) frameEditor.findViewById(R.id.frame_image)).getDrawable());
        assertEquals(1, stickerCount(frameEditor));
    }

    @Test
    public void stickerPanelAddsTheTappedSticker() {
        SActivity editor = open(new Intent("pencil_sticker"));
        editor.findViewById(R.id.tool_sticker).performClick();
        idle(100);
        ViewPager pager = editor.findViewById(R.id.pager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.tab_layout)).getChildAt(0);
        // The tab strip holds one tab for each pager page.
        assertEquals(pager.getAdapter().getCount(), tabs.getChildCount());
        RecyclerView apps = pager.getChildAt(0).findViewById(R.id.category_list);
        apps.getChildAt(0).performClick();
        idle(100);
        // Tapping the first entry on page 0 moves the pager to page 1. The loop then finds the
        // page whose list uses a StickerAdapter.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView stickers = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.category_list);
            if (list.getAdapter() instanceof StickerAdapter) stickers = list;
        }
        stickers.getChildAt(0).performClick();
        assertEquals(1, stickerCount(editor));
        // Adding a sticker also hides sticko_cover_flow.
        assertEquals(View.GONE, editor.findViewById(R.id.sticko_cover_flow).getVisibility());
    }

    @Test
    public void packStartSavesTheStickerIntoThePackFolder() {
        // No action is set, only "pack_name". The 1001 menu item then reads "Save", writes one
        // .webp into filesDir/mystickers/pack_1 and finishes the editor.
        Intent pack = new Intent();
        pack.putExtra("pack_name", "pack_1");
        SActivity editor = open(pack);
        assertEquals("Save", shadowOf(editor).getOptionsMenu().findItem(1001).getTitle().toString());
        shadowOf(editor).clickMenuItem(1001);
        File[] saved = new File(editor.getFilesDir(), "mystickers/pack_1").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".webp"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void moreStylesReturnsTheChosenStyleToTheCanvas() {
        SActivity editor = open(new Intent("text_sticker"));
        // The text start opens the text panel at once, without the tool button.
        assertTrue(editor.getTextPanel().isShowing());
        typeText(editor, "Good luck", DialogInterface.BUTTON_NEUTRAL);
        // The neutral button starts TextGridActivity, with the typed text carried as the intent's
        // action.
        Intent styles = shadowOf(editor).getNextStartedActivity();
        assertEquals(TextGridActivity.class.getName(), styles.getComponent().getClassName());
        assertEquals("Good luck", styles.getAction());

        TextGridActivity grid = Robolectric.buildActivity(TextGridActivity.class, styles).setup().get();
        idle(1100);
        ListView rows = grid.findViewById(R.id.mm_grid);
        View row = rows.getChildAt(1);
        TextBoardLayout style = (TextBoardLayout) row.getTag();
        // Tapping row 1 finishes the grid and leaves its text and style in
        // TextGridActivity.selectedStyle.
        rows.performItemClick(row, 1, 1);
        assertTrue(grid.isFinishing());
        assertEquals("Good luck", TextGridActivity.selectedStyle.text);
        assertEquals(style.currentStyle.styleNumber, TextGridActivity.selectedStyle.textStyle.styleNumber);
        assertEquals(style.currentStyle.endColor, TextGridActivity.selectedStyle.textStyle.endColor);
        assertEquals(style.currentStyle.fontPath, TextGridActivity.selectedStyle.textStyle.fontPath);

        // The result carries null data. The editor builds the text sticker from the statics, using
        // the very snapshot bitmap object.
        shadowOf(editor).receiveResult(styles, android.app.Activity.RESULT_OK, null);
        assertEquals("Good luck", sticker(editor, 0).getText());
        assertSame(TextGridActivity.snapshot, sticker(editor, 0).getBitmap());
    }

    @Test
    public void quickTextStylesNeedTextAndAddTheTappedOne() {
        SActivity editor = open(new Intent("blank_sticker"));
        View strip = editor.findViewById(R.id.text_cover_flow);
        // With no text there is nothing to style: the strip stays hidden.
        editor.findViewById(R.id.tool_text).performClick();
        // Pressing OK with an empty field leaves the quick-style strip hidden.
        editor.getTextPanel().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(View.GONE, strip.getVisibility());

        typeText(editor, "Yay", DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, strip.getVisibility());
        RecyclerView quick = strip.findViewById(R.id.hor_text_list);
        // Child 1 is tapped below, so there must be at least two quick styles.
        assertTrue(quick.getAdapter().getItemCount() > 1);
        quick.getChildAt(1).performClick();
        assertEquals("Yay", sticker(editor, 0).getText());
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.text_art_view).getVisibility());
    }

    @Test
    public void aKeyboardImageCommittedIntoTheTextFieldGoesOnTheCanvas() throws Exception {
        SActivity editor = open(new Intent("text_sticker"));
        MyEditText field = editor.getTextPanel().findViewById(R.id.text_input);
        EditorInfo editorInfo = new EditorInfo();
        // commitContent needs the same EditorInfo that onCreateInputConnection filled in. The
        // shadow content resolver serves the PNG for the content URI.
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        File image = writePng(Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888), "keyboard.png");
        Uri uri = Uri.parse("content://keyboard/stickers/1.png");
        shadowOf(editor.getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(image));
        // The field accepts the committed PNG, which becomes a 30 px wide sticker and closes the
        // text panel.
        assertTrue(InputConnectionCompat.commitContent(connection, editorInfo, new InputContentInfoCompat(
                uri, new ClipDescription("sticker", new String[]{"image/png"}), null), 0, null));
        assertEquals(30, sticker(editor, 0).getBitmap().getWidth());
        assertFalse(editor.getTextPanel().isShowing());
    }

    @Test
    public void aTapPicksTheTopStickerUnderItAndDeleteRemovesThePickedOne() {
        SActivity editor = open(new Intent("blank_sticker"));
        View layer = editor.findViewById(R.id.sticker_layer);
        // The numbers show that the x, y arguments are the centre: wide spans x 60..260 and y
        // 80..120, and tall spans x 80..120 and y 0..200.
        DrawingUiState wide = editor.addSticker(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888), 160, 100);
        DrawingUiState tall = editor.addSticker(Bitmap.createBitmap(40, 200, Bitmap.Config.ARGB_8888), 100, 100);
        ImageView preview = editor.findViewById(R.id.preview_image);
        idle(100);

        // Where both lie the top one wins; elsewhere the one under the finger.
        tap(layer, 100, 100);
        assertSame(tall.getBitmap(), ((BitmapDrawable) preview.getDrawable()).getBitmap());
        tap(layer, 200, 100);
        assertSame(wide.getBitmap(), ((BitmapDrawable) preview.getDrawable()).getBitmap());
        // Turned a quarter, the wide one stands upright around its centre.
        wide.rotation = 90;
        assertNull(editor.hitTest(200, 100));
        assertSame(wide, editor.hitTest(160, 20));
        // A miss keeps the picked sticker, which Delete removes.
        assertNull(editor.hitTest(10, 10));
        editor.findViewById(R.id.delete_btn).performClick();
        assertEquals(1, stickerCount(editor));
        assertSame(tall, sticker(editor, 0));
        assertEquals(View.GONE, editor.findViewById(R.id.textview_edit_layout).getVisibility());
    }
}
