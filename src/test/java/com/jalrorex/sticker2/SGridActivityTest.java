/*
 * Drives the launcher from SplashScreen into SGridActivity and on to item grids, the gallery row,
 * the editor, the picker and sharing, then tests StickoAppAdapter, ImageGridAdapter,
 * ReadymadeAdapter and a StickerViewHolder on their own. launch follows the splash screen's
 * started intent into show, which builds SGridActivity from an intent and idles the main looper.
 * page lays the window out and returns the list of the ViewPager page now shown, and row returns
 * the horizontal list inside one of that list's rows. Children are picked by index, so the
 * asserted positions rely on the rows being laid out at 1080×1920.
 */
package com.jalrorex.sticker2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.gallery.TestMediaStore;
import com.jalrorex.utils.AdConsent;
import com.lannolix.pojo.StickoAppItem;
import com.stickotext.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SGridActivityTest {

    /** Starts the launcher as a user does and follows it to the browser. */
    private SGridActivity launch() {
        // setup runs the splash screen through create, start and resume, and the idle lets the
        // work it posts start the next screen.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SGridActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return show(next);
    }

    private SGridActivity show(Intent intent) {
        SGridActivity activity = Robolectric.buildActivity(SGridActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lays the window out and gives the list of the page on show. */
    private RecyclerView page(SGridActivity activity) {
        View root = activity.getWindow().getDecorView();
        // Robolectric lays nothing out by itself; without this measure and layout the
        // RecyclerViews would have no children for getChildAt.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ViewPager pager = activity.findViewById(R.id.grid_pager);
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its page
        // fragments, so this finds the page now shown.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.grid_pager + ":" + pager.getCurrentItem())
                .getView().findViewById(R.id.category_list);
    }

    private RecyclerView row(RecyclerView rows, int index) {
        // index counts the children on screen, which match adapter positions here because nothing
        // is scrolled.
        return rows.getChildAt(index).findViewById(R.id.category_list_item);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsTheCategoriesOfTheDatabase() {
        RecyclerView rows = page(launch());
        // "Festival" has no item in the fallback locale, so it is left out
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("General", text(rows.getChildAt(0), R.id.category_name));
        assertEquals("Love", text(rows.getChildAt(1), R.id.category_name));
        RecyclerView general = row(rows, 0);
        // The order shown in the General row, with gallery and web last.
        String[] shown = {"angry", "native emoji", "avatar", "gallery", "web"};
        assertEquals(shown.length, general.getAdapter().getItemCount());
        for (int i = 0; i < shown.length; i++)
            assertEquals(shown[i], text(general.getChildAt(i), R.id.page_title));
    }

    @Test
    public void withTheReadPermissionTheGalleryRowComesSecondCameraFirst() throws Exception {
        // The read permission and the photos add the Photo Gallery row at position 1, between
        // General and Love.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        installPhotos();
        RecyclerView rows = page(launch());
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Photo Gallery", text(rows.getChildAt(1), R.id.category_name));
        RecyclerView albums = row(rows, 1);
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Camera", text(albums.getChildAt(0), R.id.text_album_name));
    }

    @Test
    public void anItemOpensItsGridAndTheGridShowsItsCells() {
        SGridActivity activity = launch();
        // The click starts another SGridActivity rather than showing the grid in place.
        row(page(activity), 1).getChildAt(1).performClick(); // Love / cake
        Intent grid = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdConsent.getInstance(activity).getGridAction(), grid.getAction());
        // Both indices are 1: Love is category 1, and cake is its item 1.
        assertEquals(1, grid.getIntExtra("cat_index", -1));
        assertEquals(1, grid.getIntExtra("app_index", -1));
        // The launcher closes once a grid opens, unlike with the editor intents tested below.
        assertTrue(activity.isFinishing());

        SGridActivity gridScreen = show(grid);
        RecyclerView cells = page(gridScreen);
        assertEquals(1, ((ViewPager) gridScreen.findViewById(R.id.grid_pager)).getCurrentItem());
        assertEquals("cake", gridScreen.getSupportActionBar().getTitle());
        // no own stickers yet: one cell per face of the item (count 4)
        assertEquals(4, cells.getAdapter().getItemCount());
    }

    /** B1 with the gallery row: a row below it opens its grid, and that screen has one gallery row. */
    @Test
    public void aRowBelowTheGalleryOpensItsGrid() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        installPhotos();
        SGridActivity activity = launch();
        // Here Love is row 2, pushed down by the gallery row, yet the intent still opens cake.
        row(page(activity), 2).getChildAt(1).performClick(); // Love / cake
        SGridActivity gridScreen = show(shadowOf(activity).getNextStartedActivity());
        assertEquals("cake", gridScreen.getSupportActionBar().getTitle());
        assertEquals(4, page(gridScreen).getAdapter().getItemCount());
        ((ViewPager) gridScreen.findViewById(R.id.grid_pager)).setCurrentItem(0, false);
        // Page 0, current at once because setCurrentItem skips the smooth scroll, lists three
        // rows, so the gallery row appears only once.
        assertEquals(3, page(gridScreen).getAdapter().getItemCount());
    }

    @Test
    public void galleryWebAndNewStickerOpenTheEditor() throws Exception {
        SGridActivity activity = launch();
        RecyclerView general = row(page(activity), 0);
        ShadowActivity shadow = shadowOf(activity);

        // The gallery item opens a picker for a result.
        general.getChildAt(3).performClick(); // gallery
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The photos go in before the result comes back, so the picked content URI can be
        // resolved.
        installPhotos();
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent edit = shadow.getNextStartedActivity();
        assertEquals("image_from_gallery", edit.getAction());
        // The picked image is copied into the cache folder under its album and file name,
        // Camera/1.png, and that path goes to the editor.
        assertEquals(new File(activity.getCacheDir(), "Camera/1.png").getPath(), edit.getStringExtra("bitmap"));
        assertEquals(SActivity.class.getName(), edit.getComponent().getClassName());

        general.getChildAt(4).performClick(); // web
        assertEquals("intent_action_web", shadow.getNextStartedActivity().getAction());
        activity.findViewById(R.id.new_sticker).performClick();
        assertEquals("blank_sticker", shadow.getNextStartedActivity().getAction());
        // Unlike opening a grid, these three actions leave the launcher open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aTappedCellIsPreviewedAndSharedToTheChosenApp() {
        String target = "com.example.chat";
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = target;
        info.activityInfo.name = target + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = target;
        pkg.applicationInfo = info.activityInfo.applicationInfo;
        SGridActivity start = launch();
        // Installed after launch but before the grid screen opens.
        shadowOf(start.getPackageManager()).installPackage(pkg);
        shadowOf(start.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), info);
        row(page(start), 0).getChildAt(0).performClick(); // General / angry
        SGridActivity activity = show(shadowOf(start).getNextStartedActivity());

        // Tapping the second cell shows its preview with a decoded bitmap.
        page(activity).getChildAt(1).performClick();
        View preview = activity.findViewById(R.id.auto_sticker_container_out);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(((ImageView) activity.findViewById(R.id.auto_sticker)).getDrawable() instanceof BitmapDrawable);

        // The first child of the first target takes the click.
        RecyclerView apps = page(activity).getRootView().findViewById(R.id.hor_list);
        ((ViewGroup) apps.getChildAt(0)).getChildAt(0).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(target, share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The sticker is written to files/images/temp.png and handed over through this content
        // URI.
        assertEquals("content://com.stickotext.pro.imagePicker.provider/images/temp.png", stream.toString());
        assertTrue(new File(activity.getFilesDir(), "images/temp.png").length() > 0);
        // The share count is kept per target package.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("share_count_" + target, 0));

        // an app that cannot take the share (gone since): the user is told
        shadowOf(activity.getApplication()).checkActivities(true);
        ((AppListAdapter) apps.getAdapter()).listener.onToken("com.example.gone");
        // checkActivities(true) made startActivity throw for an intent that no activity takes, and
        // onToken turned that failure into this toast.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    /** A cell shared before its image has arrived: the user is told, and the app goes on. */
    @Test
    public void aCellSharedBeforeItsImageArrivesTellsTheUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A cell inflated on its own and laid out full width, with no image ever loaded into it.
        View cell = LayoutInflater.from(activity).inflate(R.layout.duggu_s_item_poem, null);
        cell.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        cell.layout(0, 0, 1080, cell.getMeasuredHeight());
        // The holder gets item cake with four faces and type 1, and is shared at once.
        new StickerAdapter.StickerViewHolder(cell, activity, null, new StickerInfo("2/general/cake/", "cake", 4, 1))
                .onToken("com.example.chat");
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    /** A recycled app icon bound to a built-in item drops the storage image it was waiting for. */
    @Test
    public void aRecycledAppIconShowsNoSpinnerForABuiltInItem() {
        ArrayList<StickoAppItem> apps = new ArrayList<>();
        for (String name : new String[]{"angry", "native_emoji"}) {
            StickoAppItem app = new StickoAppItem();
            app.setData("General", name);
            apps.add(app);
        }
        StickoAppAdapter adapter = new StickoAppAdapter(RuntimeEnvironment.getApplication(), apps, 0, null);
        StickoAppAdapter.StickoAppViewHolder holder = adapter.inflateViewHolder(null, 0);
        // Binding item 1 into the holder that showed item 0 acts as a recycle, and the spinner
        // must not stay on.
        adapter.bindItem(holder, 0);
        adapter.bindItem(holder, 1);
        assertEquals(View.INVISIBLE, holder.progressBar.getVisibility());
    }

    /** A grid cell recycled while its thumbnail loads keeps the picture of the place it shows now. */
    @Test
    public void aLateThumbnailStaysOffARecycledCell() {
        PausedExecutorService loads = new PausedExecutorService();
        // AsyncTask work waits in this executor until runAll, so the test sets the order of the
        // loads.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        ImageGridAdapter adapter = new ImageGridAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        View cell = adapter.getView(2, null, null);
        loads.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = cell.findViewById(R.id.m_image);
        Bitmap two = ((BitmapDrawable) image.getDrawable()).getBitmap();

        adapter.getView(1, cell, null); // scrolled away: a load starts
        adapter.getView(2, cell, null); // and back, from the cache
        // The load started for position 1 finishes now, after the cell shows position 2 again, and
        // must not replace its picture.
        loads.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The same Bitmap instance, so the cached picture of position 2 is still shown.
        assertSame(two, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void readymadeCellsRepeatTheFacesOverTheUsersStickers() throws Exception {
        SGridActivity activity = launch();
        File pack = new File(activity.getFilesDir(), "mystickers/pack_1");
        // Three user stickers in pack_1, enough for the threefold repeat asserted below.
        pack.mkdirs();
        for (int i = 1; i <= 3; i++)
            Files.write(new File(pack, i + ".webp").toPath(), new byte[]{1, 2, 3});
        for (int type = 0; type <= 1; type++) {
            // The same item, first with type 0 and then with type 1, each with four faces.
            ReadymadeAdapter adapter = new ReadymadeAdapter(activity, new StickerInfo("2/general/cake/", "cake", 4, type), null);
            // three or more stickers: the four faces three times
            assertEquals(12, adapter.getItemCount());
            ReadymadeAdapter.ReadymadeViewHolder holder = adapter.inflateViewHolder(page(activity), 0);
            // With four faces, position 5 gives 5 mod 4 = 1, so 1.png; with the faces reversed,
            // index 1 counts from the end and lands on 2.png.
            adapter.bindItem(holder, 5);
            // position 5 is face 1; type 1 draws the faces in reverse order
            assertEquals(type == 0 ? "2/general/cake/1.png" : "2/general/cake/2.png", holder.fileName);
        }
    }

    /** The media store: two albums, Camera first. */
    private static void installPhotos() throws Exception {
        // 1.png under Camera is the file the gallery test expects in the cache folder after the
        // pick.
        TestMediaStore.install(RuntimeEnvironment.getApplication(),
                new String[]{"Camera", "1.png", "2"}, new String[]{"Download", "photo.png", "1"});
    }
}
