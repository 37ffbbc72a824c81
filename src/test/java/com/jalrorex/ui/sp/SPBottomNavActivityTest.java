/*
 * Tests SPBottomNavActivity's list. The first test fills ImageHelper's singleton with an SPItem
 * whose list holds five Firestore document references, then checks which activity each row tap
 * starts and which item becomes current. The second test chooses a "Gallery" navigation entry and
 * checks the album list built from TestMediaStore. Both rely on ImageHelper's current item being
 * set before the activity is built.
 */
package com.jalrorex.ui.sp;

import static com.jalrorex.ui.gallery.GalleryTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.jalrorex.ui.gallery.TestMediaStore;
import com.jalrorex.utils.ImageHelper;
import com.jalrorex.v.SPFActivity;
import com.lannolix.pojo.SPItem;
import com.stickotext.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import evberix.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class SPBottomNavActivityTest {

    /** A row tap opens the screen its item's img_type and children call for. */
    @Test
    public void packRowTapsRouteByImageType() {
        // The list's references, in this order, become the five rows.
        SPItem parent = new SPItem();
        parent.list = new ArrayList<>();
        for (String id : new String[]{"roses", "tambola", "frames", "love", "hearts"}) {
            parent.list.add(FirebaseFirestore.getInstance().document("app_data/1/sp_items/" + id));
        }
        // The activity reads its item from this singleton, and some row taps replace it, as the
        // later checks of getItem().id show.
        ImageHelper.getInstance().setItem(parent);
        SPBottomNavActivity activity = Robolectric.buildActivity(SPBottomNavActivity.class).setup().get();
        RecyclerView rows = laidOut((RecyclerView) activity.findViewById(R.id.category_list));
        assertEquals(5, rows.getAdapter().getItemCount());
        ShadowActivity shadow = shadowOf(activity);

        // Row 0 (roses) opens SPStickerActivity and makes roses the current item.
        rows.getChildAt(0).performClick();
        assertEquals(SPStickerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals("roses", ImageHelper.getInstance().getItem().id);

        rows.getChildAt(1).performClick();
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        rows.getChildAt(2).performClick();
        Intent frames = shadow.getNextStartedActivity();
        // Row 2 (frames) opens SPFActivity with a path extra of "sp/roses/1/frame/" and a count of
        // 2.
        assertEquals(SPFActivity.class.getName(), frames.getComponent().getClassName());
        assertEquals("sp/roses/1/frame/", frames.getStringExtra("path"));
        assertEquals(2, frames.getIntExtra("count", 0));

        rows.getChildAt(3).performClick();
        // Row 3 (love) opens this same activity again, now with love as the current item.
        assertEquals(SPBottomNavActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals("love", ImageHelper.getInstance().getItem().id);

        // the pack header's strip: a tap on one of its stickers opens that sticker pack
        RecyclerView strip = laidOut((RecyclerView) rows.getChildAt(4).findViewById(R.id.sp_rv));
        // The hearts row holds a strip of two stickers, and tapping the second makes "hearts_blue"
        // current.
        assertEquals(2, strip.getAdapter().getItemCount());
        strip.getChildAt(1).performClick();
        assertEquals(SPStickerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals("hearts_blue", ImageHelper.getInstance().getItem().id);
    }

    /** A "Gallery" entry lists the albums, an image at the storage root (no album name) among them. */
    @Test
    public void galleryEntryListsTheAlbums() throws Exception {
        // One image with no album sits at the storage root, and one is in Camera.
        TestMediaStore.install(RuntimeEnvironment.getApplication(),
                new String[]{null, "r.png", "100"}, new String[]{"Camera", "c.png", "200"});
        // Granted before the activity starts, so the Gallery entry finds the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageHelper.getInstance().setItem(new SPItem());
        SPBottomNavActivity activity = Robolectric.buildActivity(SPBottomNavActivity.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.navigation);
        // The handler is called directly with a new menu item whose only set property is its title
        // "Gallery".
        activity.onNavigationItemSelected(nav.getMenu().add("Gallery"));
        RecyclerView albums = laidOut((RecyclerView) activity.findViewById(R.id.category_list));
        // Two albums: Camera and the one for the root image, with Camera first.
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) albums.getChildAt(0).findViewById(R.id.text_album_name)).getText().toString());
        assertTrue(TestMediaStore.allClosed());
    }
}
