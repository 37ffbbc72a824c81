/*
 * Robolectric tests that drive the sticker screens end to end: the home cards, an own pack's
 * detail screen, a storage folder shown as a pack, and building a pack from gallery images. Each
 * test writes blank PNGs with image into app or external folders and starts an activity with
 * Robolectric. It idles the main looper so posted work lands, and lays out RecyclerViews at a
 * fixed 1080x1920 so rows exist before they are clicked or read. Started intents are read from the
 * activity shadow in launch order. The @Before hook runs ahead of each test's activities so their
 * view models bind to the current test's Application.
 */
package com.wellelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrorex.newux.AppCategoryActivity;
import com.jalrorex.sapp.EntryActivity;
import com.jalrorex.sapp.WhatsAppHelper;
import com.jalrorex.sapp.WhatsAppHelperTest;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.StickerDirectories;
import com.stickotext.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackScreensTest {
    /**
     * Robolectric's application for the current test; its files and cache folders are where the
     * tests place images.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's gallery: every png under the cache folder "gallery". */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        /**
         * Ignores selection, arguments and sort order and lists every file in the cache's gallery
         * folder. The caller's projection must name exactly three columns, because
         * MatrixCursor.addRow rejects a row of a different length; each row holds the index, the
         * file path and the index again.
         */
        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // listFiles gives null when the folder is absent, and the loop guard then yields an
            // empty cursor instead of failing.
            File[] files = new File(getContext().getCacheDir(), "gallery").listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                cursor.addRow(new Object[]{i, files[i].getPath(), i});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** lifecycle 2.2's factory keeps the first test's Application, and its files, for good. */
    @Before
    public void forgetEarlierApplication() {
        // A null instance makes the next AndroidViewModelFactory.getInstance build a new factory
        // from the Application it is handed.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /**
     * Writes a blank 200x120 ARGB PNG named name into folder, creating the folder first; an
     * existing file is overwritten. The fixed size lets later checks see that stickers are
     * rescaled, as the builder test expects 512x512 output from these images.
     */
    static File image(File folder, String name) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Runs every task already queued on the paused main looper; delayed tasks not yet due stay
     * queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView creates no child views until measured and laid out; forcing an exact
     * 1080x1920 pass makes getChildAt and findViewHolderForAdapterPosition return rows for the
     * items that fit.
     */
    public static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Searches the whole window's decor view, so any list in the activity's layout can be found by
     * id.
     */
    public static RecyclerView laidOut(Activity activity, int id) {
        return laidOut(activity.getWindow().getDecorView(), id);
    }

    /** The row's views carry its position as id (StickerPackAdapter.bindPack). */
    public static StickerPackAdapter.PackViewHolder row(RecyclerView packs, int position) {
        // Gives null when the position has no laid-out row, so call laidOut first; the cast
        // assumes the list uses StickerPackAdapter.
        return (StickerPackAdapter.PackViewHolder) packs.findViewHolderForAdapterPosition(position);
    }

    /**
     * Asks the pager's StickerPagerAdapter for the fragment at index and takes its view, which is
     * null until that fragment has created its view.
     */
    private static View page(FragmentActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        return ((StickerPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void homeCardsOpenTheirScreens() {
        Activity home = Robolectric.buildActivity(SGNActivity.class).setup().get();
        // Each row is the clicked view id, the activity class it should start, and the expected
        // intent action, null where the card sends none.
        Object[][] cards = {
                {R.id.pack_card, EntryActivity.class, null},
                {R.id.recent_card, TabActivity.class, "tab_my"},
                {R.id.storage_card, TabActivity.class, "tab_storage"},
                {R.id.image_card, AppCategoryActivity.class, null},
                {R.id.blank_card, SActivity.class, "blank_sticker"},
                {R.id.text_card, SActivity.class, "text_sticker"},
                {R.id.pencil_card, SActivity.class, "pencil_sticker"},
                {R.id.pencil_demo, VActivity.class, "pencil"},
                {R.id.text_demo, VActivity.class, "text"},
                {R.id.image_demo, VActivity.class, "image"}};
        for (Object[] card : cards) {
            home.findViewById((int) card[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // launch caused by its own click.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) card[1]).getName(), started.getComponent().getClassName());
            assertEquals(card[2], started.getAction());
        }
    }

    @Test
    public void ownPackDetailDeletesASticker() throws IOException {
        // Three images, 0.png, 1.png and 2.png, form the own pack pack_1 under the files folder.
        File folder = new File(app.getFilesDir(), "mystickers/pack_1");
        for (int i = 0; i < 3; i++) {
            image(folder, i + ".png");
        }
        // The tab_my action opens the own-packs tabs; idle lets the pack list load before it is
        // read.
        FragmentActivity tabs = Robolectric.buildActivity(TabActivity.class, new Intent("tab_my")).setup().get();
        idle();
        ViewPager pager = tabs.findViewById(R.id.viewPager);
        // Page 1 carries the downloaded-tab title, while the own packs are read from page 0.
        assertEquals(app.getString(R.string.tab_downloaded), pager.getAdapter().getPageTitle(1));
        RecyclerView packs = laidOut(page(tabs, 0), R.id.sticker_pack_list);
        // The row text upper-cases the folder name and counts its files: pack_1 with three images
        // gives PACK_1 ( 3 Stickers ).
        assertEquals("PACK_1 ( 3 Stickers )", row(packs, 0).infoText.getText().toString());
        row(packs, 0).overlay.performClick();

        // Tapping the row overlay starts the detail screen; that same intent is then used to build
        // a real MSMYDetailsActivity so its extras reach it.
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MSMYDetailsActivity.class.getName(), detail.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(MSMYDetailsActivity.class, detail).setup().get();
        RecyclerView stickers = laidOut(details, R.id.sticker_list);
        assertEquals(4, stickers.getAdapter().getItemCount()); // and the "new" tile
        // Tapping the second tile opens a confirm dialog whose positive button deletes; the test
        // expects that tile to be 1.png.
        stickers.getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the deletion the count falls from four to three, only 1.png is gone from disk and
        // 0.png stays.
        idle();
        assertEquals(3, stickers.getAdapter().getItemCount());
        assertFalse(new File(folder, "1.png").exists());
        assertTrue(new File(folder, "0.png").exists());
    }

    @Test
    public void storageFolderIsOfferedToWhatsApp() throws IOException {
        // Three images in the external Pictures folder make one storage pack named after the
        // folder.
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        for (int i = 0; i < 3; i++) {
            image(pictures, i + ".png");
        }
        FragmentActivity tabs = Robolectric.buildActivity(TabActivity.class, new Intent("tab_storage")).setup().get();
        idle();
        // The tab_storage action gives a pager with a single page holding one pack row.
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.viewPager)).getAdapter().getCount());
        RecyclerView packs = laidOut(page(tabs, 0), R.id.sticker_pack_list);
        assertEquals(1, packs.getAdapter().getItemCount());
        // The row's add button starts the enable-sticker-pack intent directly rather than through
        // a chooser, carrying the folder name as pack id and the own-packs provider authority.
        row(packs, 0).addButton.performClick();

        Intent add = shadowOf(tabs).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("Pictures", add.getStringExtra("sticker_pack_id"));
        assertEquals(StickerPackLoader.MY_PACKS_AUTHORITY, add.getStringExtra("sticker_pack_authority"));
    }

    @Test
    public void packBuiltFromThreeImagesIsAddedToWhatsApp() throws IOException {
        // Four photos go into the gallery folder, one more than are picked later.
        for (int i = 0; i < 4; i++) {
            image(new File(app.getCacheDir(), "gallery"), "photo" + i + ".png");
        }
        // MediaStore's content URIs use the media authority, so registering Gallery there answers
        // the builder's gallery queries from the cache folder; the read permission is granted
        // before the activity starts.
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WhatsAppHelperTest.install(WhatsAppHelper.CONSUMER_PACKAGE);
        File folder = StickerDirectories.findPackDirectory(app, "pack", 1);

        // The builder is handed the pack folder as the folder extra, and the file checks below
        // read that same folder.
        Intent intent = new Intent().putExtra("folder", folder.getAbsolutePath());
        Activity builder = Robolectric.buildActivity(SentRecActivity.class, intent).setup().get();
        idle();
        // Each pick is followed by 200 ms of looper time so work the click posts with a delay runs
        // before the next tap; the list is laid out again on each pass.
        for (int i = 0; i < 3; i++) {
            laidOut(builder, R.id.sticker_list_rv).getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // Three picks give the counter 3/30 and three entries in the new-stickers list.
        assertEquals("3/30", ((TextView) builder.findViewById(R.id.num_txt)).getText().toString());
        assertEquals(3, ((RecyclerView) builder.findViewById(R.id.recycler_view_new_stickers)).getAdapter().getItemCount());
        // three 512x512 .webp stickers (Bitmap.compress(WEBP)) and the 96x96 tray icon
        List<String> sizes = new ArrayList<>();
        // Webp names are collapsed to webp so only their count and size matter, while other files
        // keep their name; sorting removes any dependence on listFiles order. inJustDecodeBounds
        // reads only the image dimensions.
        for (File file : folder.listFiles()) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            sizes.add((file.getName().endsWith(".webp") ? "webp " : file.getName() + " ") + bounds.outWidth + "x" + bounds.outHeight);
        }
        Collections.sort(sizes);
        // The 200x120 sources come out as 512x512 stickers plus a 96x96 icon.png, and no other
        // file may be in the folder.
        assertEquals(List.of("icon.png 96x96", "webp 512x512", "webp 512x512", "webp 512x512"), sizes);

        // The add button starts a chooser; the real add intent travels inside it as EXTRA_INTENT,
        // with pack id pack_1 matching the folder name.
        builder.findViewById(R.id.add_button_on_list).performClick();
        Intent chooser = shadowOf(builder).getNextStartedActivity();
        Intent add = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("pack_1", add.getStringExtra("sticker_pack_id"));
        assertEquals(StickerPackLoader.MY_PACKS_AUTHORITY, add.getStringExtra("sticker_pack_authority"));

        // Returning RESULT_OK for the chooser makes the builder set result code 6002 and finish.
        shadowOf(builder).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(6002, shadowOf(builder).getResultCode());
        assertTrue(builder.isFinishing());
    }
}
