/*
 * Walks the gallery from album list to photo list to editor, with TestMediaStore serving the
 * images. The album screen's click starts PhotoActivity with the album name. That intent builds
 * PhotoActivity, whose click starts SActivity with the photo's path. After each screen loads, the
 * test checks that every cursor it was served has been closed.
 */
package com.jalrorex.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.stickotext.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * A RecyclerView only creates child views once it is measured and laid out. Idling the main
     * looper first lets posted adapter updates land, then the list gets an exact 1080 by 1920
     * size. SPBottomNavActivityTest uses this too.
     */
    public static RecyclerView laidOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Albums from the media store, one album's photos newest first, a photo into the editor; the
     * screens close their cursors.
     */
    @Test
    public void albumThenPhotoOpensTheEditorWithThePhotosPath() throws Exception {
        // Three Camera images (dates 100, 300, 200) and one in Downloads (150).
        TestMediaStore.install(RuntimeEnvironment.getApplication(),
                new String[]{"Camera", "a.png", "100"}, new String[]{"Camera", "b.png", "300"},
                new String[]{"Downloads", "d.png", "150"}, new String[]{"Camera", "c.png", "200"});
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView albumGrid = laidOut((RecyclerView) albums.findViewById(R.id.recycler_view_album));
        // Four rows collapse into two albums because the album query is DISTINCT on the album
        // name.
        assertEquals(2, albumGrid.getAdapter().getItemCount());
        assertTrue(TestMediaStore.allClosed());
        View camera = albumGrid.getChildAt(0);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.text_album_name)).getText().toString());
        assertEquals("Downloads", ((TextView) albumGrid.getChildAt(1).findViewById(R.id.text_album_name)).getText().toString());

        camera.performClick();
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Camera", open.getStringExtra("album_name"));

        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, open).setup().get();
        RecyclerView photoGrid = laidOut((RecyclerView) photos.findViewById(R.id.recycler_view_photo));
        // Only the three Camera photos are listed.
        assertEquals(3, photoGrid.getAdapter().getItemCount());
        assertTrue(TestMediaStore.allClosed());
        // Newest first puts b.png (300) at position 0, c.png (200) next and a.png (100) at
        // position 2.
        photoGrid.getChildAt(0).performClick();
        Intent edit = shadowOf(photos).getNextStartedActivity();
        assertEquals(SActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("image_from_gallery", edit.getAction());
        // TestMediaStore writes each image to cacheDir/<album>/<name>, and that file path is what
        // the editor receives.
        File newest = new File(new File(photos.getCacheDir(), "Camera"), "b.png");
        assertEquals(newest.getPath(), edit.getStringExtra("image_uri"));
        photoGrid.getChildAt(2).performClick();
        assertEquals("a.png", new File(shadowOf(photos).getNextStartedActivity().getStringExtra("image_uri")).getName());
    }
}
