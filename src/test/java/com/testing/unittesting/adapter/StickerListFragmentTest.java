/*
 * Robolectric test of the bottom-nav screen's second page. It creates two WhatsApp sticker files
 * on external storage with different timestamps and serves device images through the Media
 * provider from the static images list. After granting storage read permission, it opens page 1
 * and taps every cell, recording the bitmap extra of each editor intent. The list is static
 * because Robolectric creates the provider instance itself, so the test and the provider can only
 * share data through a static field.
 */
package com.testing.unittesting.adapter;

import static com.jalrorex.ui.gallery.GalleryTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.adapter.StickerPagerAdapter;
import com.jalrorex.ui.SActivity;
import com.jalrorex.utils.ImageHelper;
import com.stickotext.pro.R;
import com.wellelor.ui.SPBottomNavTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerListFragmentTest {

    /** Images of the device: {path, bucket, mime type}, newest first. */
    static final List<String[]> images = new ArrayList<>();

    /**
     * The media store as the image list asks it: rows outside the bucket args[0] whose mime type is
     * one of the other args. The album queries get no rows.
     */
    public static class Media extends ContentProvider {
        /**
         * A selection containing "<>?" marks the image-list query (bucket not equal to args[0]);
         * every other query gets an empty cursor. For args {Screenshots, image/png, image/jpeg},
         * a.png and b.jpg match, shot.png is left out by bucket and c.gif by mime type.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection. Each row fills it as id, path, 0, so the
            // projection must have exactly three columns in that order; addRow throws
            // IllegalArgumentException on a column-count mismatch.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (selection == null || !selection.contains("<>?")) return cursor;
            // With a single arg the sublist is empty and no image matches.
            List<String> mimes = Arrays.asList(args).subList(1, args.length);
            for (String[] image : images) {
                if (!image[1].equals(args[0]) && mimes.contains(image[2])) {
                    cursor.addRow(new Object[]{images.indexOf(image), image[0], 0});
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** WhatsApp's two stickers and the gallery's PNG and JPG all show, interleaved; a tap edits one. */
    @Test
    public void recentPageListsEveryStickerAndImage() throws Exception {
        File stickers = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Stickers");
        stickers.mkdirs();
        File older = new File(stickers, "older.webp"), newer = new File(stickers, "newer.webp");
        older.createNewFile();
        newer.createNewFile();
        // The timestamps make newer.webp the more recent sticker, which fixes the expected order
        // below.
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);
        // The static list lives beyond one test, so it is emptied before this test fills it.
        images.clear();
        images.add(new String[]{"/pics/a.png", "Camera", "image/png"});
        images.add(new String[]{"/pics/shot.png", "Screenshots", "image/png"});
        images.add(new String[]{"/pics/b.jpg", "Camera", "image/jpeg"});
        images.add(new String[]{"/pics/c.gif", "Camera", "image/gif"});
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Granting the permission lets the page query storage and the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clears any item an earlier test left in the ImageHelper singleton.
        ImageHelper.getInstance().setItem(null);

        SPBottomNavTabActivity activity = Robolectric.buildActivity(SPBottomNavTabActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        // Idling after selecting page 1 lets the pager create that page and its content load.
        shadowOf(Looper.getMainLooper()).idle();
        StickerListFragment page = (StickerListFragment) ((StickerPagerAdapter) pager.getAdapter()).getFragment(1);
        RecyclerView grid = laidOut((RecyclerView) page.getView().findViewById(R.id.sticker_list_rv));

        List<String> edited = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Each tap's intent is taken right after the tap, so every recorded path belongs to
            // the cell just tapped.
            Intent edit = shadowOf(activity).getNextStartedActivity();
            assertEquals(SActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals("image_from_url_webp", edit.getAction());
            edited.add(edit.getStringExtra("bitmap"));
        }
        // Stickers and images alternate, stickers newest first and images in list order. shot.png
        // and c.gif are absent, so every cell opens the editor.
        assertEquals(Arrays.asList(newer.getPath(), "/pics/a.png", older.getPath(), "/pics/b.jpg"), edited);
    }
}
