/*
 * Robolectric tests of SPBottomNavTabActivity: the pager and bottom navigation built from the stub
 * data, the list page 0 shows for each navigation item, and the buttons that launch other screens.
 * A @Before hook clears the item held by the ImageHelper singleton and the cached view-model
 * factory, so state from an earlier test cannot reach the next one. Each launch is read from the
 * activity shadow right after its click.
 */
package com.wellelor.ui;

import static com.jalrorex.ui.gallery.GalleryTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.adapter.StickerPagerAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.gallery.AlbumAdapter;
import com.jalrorex.ui.gallery.TestMediaStore;
import com.jalrorex.utils.ImageHelper;
import com.stickotext.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SPBottomNavTabActivityTest {

    @Before
    public void noPickedItem() throws Exception {
        // ImageHelper is reached through getInstance, so an item left by an earlier test would
        // otherwise still be set.
        ImageHelper.getInstance().setItem(null);
        // view models of this test's application, not of the first test's (a static of lifecycle)
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        // The field is private, so access checks are lifted before writing; a null target
        // addresses a static field.
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /**
     * stubs/data: main (handler bc) -> tabs Love, Fun, Gallery -> packs or albums on page 0; an
     * image at the storage root is in no album.
     */
    @Test
    public void mainItemGivesTheTabsAndEachTabsPacks() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Three media rows of album, file name and a number: two in the albums Camera and
        // Downloads, and one with a null album for an image at the storage root.
        TestMediaStore.install(RuntimeEnvironment.getApplication(),
                new String[]{"Camera", "a.png", "100"}, new String[]{"Downloads", "b.png", "200"},
                new String[]{null, "c.png", "300"});
        SPBottomNavTabActivity activity = Robolectric.buildActivity(SPBottomNavTabActivity.class).setup().get();
        // Idling lets tabs and lists that load after setup appear.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.viewPager);
        StickerPagerAdapter pages = (StickerPagerAdapter) pager.getAdapter();
        // Three pager pages, with page 1 titled Recent; the lists below are all read from page 0.
        assertEquals(3, pages.getCount());
        assertEquals("Recent", pages.getPageTitle(1).toString());

        BottomNavigationView nav = activity.findViewById(R.id.navigation);
        Menu menu = nav.getMenu();
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertEquals(3, menu.size());
        assertEquals("Love", menu.getItem(0).getTitle().toString());
        assertEquals("Fun", menu.getItem(1).getTitle().toString());
        assertEquals("Gallery", menu.getItem(2).getTitle().toString());

        RecyclerView rows = laidOut((RecyclerView) pages.getFragment(0).getView().findViewById(R.id.category_list));
        // roses, hearts (a pack header), tambola, poems
        assertEquals(4, rows.getAdapter().getItemCount());
        // Row 1, the hearts pack header in the stub data, must report view type 2.
        assertEquals(2, rows.getAdapter().getItemViewType(1));

        // setSelectedItemId takes a menu item id, so the items' ids must equal their positions 0,
        // 1 and 2; each selection reloads page 0's list, which is laid out again to read the new
        // adapter.
        nav.setSelectedItemId(1);
        rows = laidOut((RecyclerView) pages.getFragment(0).getView().findViewById(R.id.category_list));
        // smiles, frames, avatar
        assertEquals(3, rows.getAdapter().getItemCount());

        nav.setSelectedItemId(2);
        rows = laidOut((RecyclerView) pages.getFragment(0).getView().findViewById(R.id.category_list));
        // The Gallery item swaps in an AlbumAdapter with two rows, Camera and Downloads; the image
        // with a null album makes no third row.
        assertTrue(rows.getAdapter() instanceof AlbumAdapter);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void quickLinksAndNewPackOpenTheirScreens() {
        SPBottomNavTabActivity activity = Robolectric.buildActivity(SPBottomNavTabActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Three parallel arrays: button ids, the class each should start, and the expected action
        // or null.
        int[] links = {R.id.create_btn, R.id.mysticker_btn, R.id.storage_btn, R.id.ic_pro};
        String[] screens = {SActivity.class.getName(), TabActivity.class.getName(),
                TabActivity.class.getName(), ProHelpActivity.class.getName()};
        String[] actions = {"blank_sticker", "tab_my", "tab_storage", null};
        Intent started = null;
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            // 200 ms of looper time lets a launch the click posts with a delay happen before the
            // intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            started = shadow.getNextStartedActivity();
            assertEquals(screens[i], started.getComponent().getClassName());
            assertEquals(actions[i], started.getAction());
        }
        // started holds the last launch, the pro screen, which is then built to check that its
        // download button opens the store listing through ACTION_VIEW.
        ProHelpActivity pro = Robolectric.buildActivity(ProHelpActivity.class, started).setup().get();
        pro.findViewById(R.id.play_download).performClick();
        Intent store = shadowOf(pro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.stickotext.pro", store.getDataString());

        activity.findViewById(R.id.fab).performClick();
        // The floating button starts the pack builder for a result, so it is read as a for-result
        // launch to check request code 6001.
        ShadowActivity.IntentForResult newPack = shadow.getNextStartedActivityForResult();
        assertEquals(SentRecActivity.class.getName(), newPack.intent.getComponent().getClassName());
        assertEquals(6001, newPack.requestCode);
    }
}
