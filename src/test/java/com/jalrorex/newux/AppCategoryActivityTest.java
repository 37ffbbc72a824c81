/*
 * Robolectric tests for AppCategoryActivity, whose category and app data come from the directory
 * named by the stubs.data system property. open builds the activity through resume and drains the
 * main looper. appGrid returns the category_list RecyclerView after GalleryTest.laidOut, and
 * appNames reads each attached child's AppViewHolder item in child order. The tests walk the
 * bottom navigation's categories, open apps, stickers, the gallery picker and the web action,
 * check the header buttons, an offline data set and the Gallery tab's album order, and read
 * started intents from the activity's shadow.
 */
package com.jalrorex.newux;

import static com.jalrorex.ui.gallery.GalleryTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.gallery.AlbumAdapter;
import com.jalrorex.ui.gallery.TestMediaStore;
import com.jalrorex.utils.ImageHelper;
import com.stickotext.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs on the JVM against Robolectric's Android framework.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCategoryActivityTest {

    static AppCategoryActivity open() {
        AppCategoryActivity activity = Robolectric.buildActivity(AppCategoryActivity.class).setup().get();
        // Drains tasks posted while the activity started, so the assertions see what those tasks
        // set up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static RecyclerView appGrid(AppCategoryActivity activity) {
        return laidOut((RecyclerView) activity.findViewById(R.id.category_list));
    }

    static List<String> appNames(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Only attached children are read, so an item the grid has not laid out is not in the
        // list.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((AppListAdapter.AppViewHolder) grid.getChildViewHolder(grid.getChildAt(i))).item.appName);
        }
        return names;
    }

    /** N1: the categories in their order, each one's shown apps in index order, by the bottom bar. */
    @Test
    public void categoriesAndTheirAppsComeFromTheStandIn() {
        AppCategoryActivity activity = open();
        // A gone progress bar shows loading has finished; the offline test checks the opposite
        // case.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(3, activity.categories.size());
        assertEquals("general", activity.categories.get(0).catName);
        assertEquals("birthday", activity.categories.get(2).catName);
        // "hidden" has display false
        assertEquals(java.util.Arrays.asList("angry", "native_emoji", "gallery"), appNames(appGrid(activity)));
        // On page 0 the right menu shows and the tab layout is gone; the next test sees this flip
        // when an app opens.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right_menu_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tab_layout).getVisibility());

        BottomNavigationView nav = activity.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.navigation_birthday);
        // The birthday item switches the grid to that category's single app.
        assertEquals(java.util.Arrays.asList("cake"), appNames(appGrid(activity)));
    }

    /** N1/N2: an app opens page 1 with its stickers; a sticker opens the editor; back leaves page 1. */
    @Test
    public void anAppOpensItsStickersAndAStickerOpensTheEditor() {
        AppCategoryActivity activity = open();
        // Child 0 is "angry", the first name in the list checked above.
        appGrid(activity).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening an app moves the pager to page 1 and swaps which of the tabs and the right menu
        // is shown.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());
        assertEquals(View.GONE, activity.rightMenuLayout.getVisibility());

        RecyclerView stickers = laidOut((RecyclerView) activity.findViewById(R.id.sticker_list));
        // Three stickers; the second one is tapped, and the extras below are those expected for
        // it.
        assertEquals(3, stickers.getAdapter().getItemCount());
        stickers.getChildAt(1).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SActivity.class.getName(), edit.getComponent().getClassName());
        // The image_from_url action, with the sticker's path, a signature and the app name as
        // extras.
        assertEquals("image_from_url", edit.getAction());
        assertEquals("2/general/angry/1.png", edit.getStringExtra("bitmap"));
        assertEquals("1", edit.getStringExtra("signature"));
        assertEquals("angry", edit.getStringExtra("appname"));

        // the interstitial is never loaded, so back returns to page 0 at once
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(View.GONE, activity.tabLayout.getVisibility());

        // the emoji app: its first tab, and a tapped emoji reaches the editor as a PNG
        appGrid(activity).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView emoji = laidOut((RecyclerView) activity.findViewById(R.id.sticker_list));
        assertEquals(68, emoji.getAdapter().getItemCount());
        // The tap goes to the inner my_textview, not to the row itself.
        emoji.getChildAt(0).findViewById(R.id.my_textview).performClick();
        edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("image_from_bitmap", edit.getAction());
        assertEquals("native_emoji", edit.getStringExtra("appname"));
        // The bitmap extra is Base64 text; its first two bytes, 0x89 and 'P', open the PNG
        // signature.
        byte[] png = Base64.decode(edit.getStringExtra("bitmap"), Base64.DEFAULT);
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
    }

    /** N1/N2: a type-2 avatar app shows its stickers; a tap opens the editor with its parts. */
    @Test
    public void anAvatarAppShowsItsStickersAndOpensTheEditor() {
        AppCategoryActivity activity = open();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_love);
        // In the love category, child 1 is the type-2 avatar app.
        appGrid(activity).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView stickers = laidOut((RecyclerView) activity.findViewById(R.id.sticker_list));
        // Two sticker rows are laid out, the first showing its sticker_avatar view.
        assertEquals(2, stickers.getChildCount());
        assertEquals(View.VISIBLE, stickers.getChildAt(0).findViewById(R.id.sticker_avatar).getVisibility());
        stickers.getChildAt(0).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("image_from_ce_url", edit.getAction());
        // One of its parts arrives as the face_url path.
        assertEquals("2/general/avatar/face/0.png", edit.getStringExtra("face_url"));
        assertEquals("1", edit.getStringExtra("signature"));
    }

    /** N1: "gallery" opens the picker, whose pick opens the editor; "web" opens the editor's web action. */
    @Test
    public void galleryAndWebOpenThePickerAndTheWebAction() throws Exception {
        AppCategoryActivity activity = open();
        appGrid(activity).getChildAt(2).performClick(); // gallery
        // Gallery starts ACTION_PICK for a result rather than starting the editor directly.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Installed after the pick starts, so the row is in place when the result is handled.
        TestMediaStore.install(activity, new String[]{"Camera", "1.png", "1"});
        // receiveResult matches the pick intent to its request and calls onActivityResult with
        // this content URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("image_from_gallery", edit.getAction());
        // The editor gets a file path ending in the row's album and file name.
        assertTrue(edit.getStringExtra("bitmap").endsWith("Camera/1.png"));
        // Handling the pick leaves the pager on page 0.
        assertEquals(0, activity.viewPager.getCurrentItem());

        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_love);
        // In the love category child 2 is web, which starts the editor with no result expected.
        appGrid(activity).getChildAt(2).performClick(); // web
        edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("intent_action_web", edit.getAction());
        assertEquals(SActivity.class.getName(), edit.getComponent().getClassName());
    }

    /** A category chosen in an earlier screen must not leak into a new one's taps. */
    @Test
    public void aTapReportsTheShownCategory() {
        AppCategoryActivity first = open();
        ((BottomNavigationView) first.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_love);
        // Opened after first moved to love; the tap in second must still report index 0 for both
        // category and app.
        AppCategoryActivity second = open();
        appGrid(second).getChildAt(0).performClick();
        assertEquals(0, second.categoryIndex);
        assertEquals(0, second.selectedAppIndex);
    }

    /** Offline, no category list arrives: the screen keeps loading and the pro button does nothing. */
    @Test
    public void offlineTheScreenKeepsLoading() {
        ImageHelper.getInstance(); // its own reads, from the stand-in's data
        String standIn = System.getProperty("stubs.data");
        // Points stubs.data at its offline subfolder for this test; the finally block puts the old
        // value back even if an assertion fails, so later tests read the usual data.
        System.setProperty("stubs.data", new File(standIn, "offline").getPath());
        try {
            AppCategoryActivity activity = open();
            activity.findViewById(R.id.ic_pro).performClick();
            // Clicking pro before any data arrives must leave the progress bar showing.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        } finally {
            System.setProperty("stubs.data", standIn);
        }
    }

    /** Share, pro and new sticker from the header. */
    @Test
    public void headerActions() {
        AppCategoryActivity activity = open();
        // Share starts a chooser around ACTION_SEND whose text holds the store link matched by
        // contains.
        activity.findViewById(R.id.ic_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));

        activity.findViewById(R.id.new_sticker).performClick();
        // New sticker starts the editor with the blank_sticker action.
        Intent blank = shadowOf(activity).getNextStartedActivity();
        assertEquals("blank_sticker", blank.getAction());
        assertEquals(SActivity.class.getName(), blank.getComponent().getClassName());

        activity.findViewById(R.id.ic_pro).performClick();
        // Once the looper is drained, pro has moved the pager to page 1, where play_download is
        // visible and starts an ACTION_VIEW intent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        View download = activity.findViewById(R.id.play_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** N3 from the Gallery tab: the albums, well-known ones first, the storage root's unnamed one too. */
    @Test
    public void galleryTabListsAlbumsWellKnownFirst() throws Exception {
        String[] names = {"Other", null, "Download", "Screenshots", "Pictures", "Facebook", "WhatsApp Images", "Camera"};
        String[][] images = new String[names.length][];
        // Each row is the album name, a file name and "10" + i: i = 3 gives Screenshots, 3.png and
        // 103, and i = 1 has a null album name.
        for (int i = 0; i < names.length; i++) images[i] = new String[]{names[i], i + ".png", "10" + i};
        TestMediaStore.install(RuntimeEnvironment.getApplication(), images);
        // Granted before the activity opens, so reading albums from the media store is permitted
        // from the first query.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        AppCategoryActivity activity = open();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_gallery);
        RecyclerView grid = appGrid(activity);
        // The Gallery item swaps the grid's adapter for an AlbumAdapter.
        assertTrue(grid.getAdapter() instanceof AlbumAdapter);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.text_album_name)).getText().toString());
        }
        // Expected order: the six well-known names in a fixed order, then Other, then the
        // null-named album shown as an empty string, whatever the insertion order.
        assertEquals(java.util.Arrays.asList("Camera", "WhatsApp Images", "Facebook", "Pictures",
                "Screenshots", "Download", "Other", ""), shown);
        // TestMediaStore.allClosed must hold once the albums are shown.
        assertTrue(TestMediaStore.allClosed());
    }
}
