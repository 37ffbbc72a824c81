/*
 * Shows a sticker category screen. A shared SPItem comes either from ImageHelper or through the
 * StickerViewModel. Its child documents are fetched from Firestore, and showMenu then either
 * builds up to five bottom-navigation tabs from them or shows the item directly. showItem fills
 * the vertical list with a StickerListAdapter and, when frames exist in storage, reveals a frame
 * button whose click opens SPFActivity with the path and count kept in fields. Selecting a tab
 * titled "gallery" swaps the same list for a three-column grid of device photo albums after a
 * storage-read permission check. A bottom sheet of quick links, share and pro buttons, and a
 * two-step back-press exit complete the screen, with analytics events logged along the way.
 */
package com.jalrorex.ui.sp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.gallery.AlbumAdapter;
import com.jalrorex.ui.gallery.AlbumItem;
import com.jalrorex.utils.AppConfig;
import com.jalrorex.utils.ImageHelper;
import com.jalrorex.utils.StringUtils;
import com.jalrorex.v.SPFActivity;
import com.lannolix.pojo.SPItem;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;
import com.testing.unittesting.adapter.StickerListAdapter;
import com.testing.unittesting.adapter.StickerViewModel;
import com.testing.unittesting.sticker.FontLoaderViewModel;
import com.wellelor.ui.ProHelpActivity;
import com.wellelor.ui.StickerManager;
import com.wellelor.ui.TabActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own bottom-navigation listener; onCreate assigns storageRef and fills iconImages
 * before starting any load, because showMenu and showItem read both.
 */
public class SPBottomNavActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    StorageReference storageRef;
    BottomNavigationView navigationView;
    RecyclerView categoryList;
    /**
     * The item whose splist backs the tabs; onNavigationItemSelected indexes into its splist by
     * menu item id.
     */
    private SPItem selectedItem;
    private StickerViewModel itemViewModel;
    /**
     * Five icon views in menu order; showMenu pairs menu position i with iconImages.get(i), so
     * only indices 0 to 4 are used.
     */
    private ArrayList<ImageView> iconImages;
    private ImageView iconImage1;
    private ImageView iconImage2;
    private ImageView iconImage3;
    private ImageView iconImage4;
    private ImageView iconImage5;

    private RelativeLayout createButton;
    private RelativeLayout downloadButton;
    private RelativeLayout myStickerButton;
    private RelativeLayout storageButton;

    LinearLayout shareButton;
    LinearLayout proButton;

    private RelativeLayout newStickerButton;

    private ProgressBar progressBar;
    private BottomSheetBehavior bottomSheetBehavior;
    private ImageView closeButton;
    private StickerListAdapter adapter;
    FontLoaderViewModel viewModel;
    private FloatingActionButton fab;
    private ImageView fabFrame;

    private FirebaseAnalytics analytics;
    /**
     * Set to 1 by the first back press that passes the earlier checks; any later press that finds
     * it at 1 exits.
     */
    int backPressCount = 0;
    /**
     * Set by showItem and read by the frame button click; when a later entry has no frames they
     * may keep earlier values, but the button is hidden then.
     */
    private int frameCount;
    private String framePath;

    public SPBottomNavActivity() {
        iconImages = new ArrayList<>();
    }

    /**
     * Builds the storage folder holding an item's frames from its frame_path and the id
     * StickerManager returns, e.g. frame_path "packs" and id "a1" give "packs/a1/frame/"; showItem
     * appends "0.png" for the button icon.
     */
    private String buildFramePath(SPItem item) {
        String fid = StickerManager.getInstance().getFOldPathOf(item, this);
        String fOldPath = item.frame_path + "/" + fid + "/";
        return fOldPath + "frame/";
    }

    /**
     * Fetches every referenced child document, rebuilds spItem.splist from them, then hands the
     * item to showMenu; the list is cleared first so a repeated load does not append duplicates.
     */
    private void loadItems(SPItem spItem, Context con) {
        if (spItem != null && spItem.splist != null) spItem.splist.clear();

        // Read once before the fetches and passed unchanged to each addSPItem call.
        final String query_v = AppConfig.getInstance().getLatestVersion();
        List<DocumentReference> refs = spItem.list;

        // With no references nothing is fetched and showMenu is never called, so the progress bar
        // stays visible.
        if (refs == null || refs.size() == 0) {
            return;
        }
        List<Task<DocumentSnapshot>> tasks = new ArrayList<>();

        for (DocumentReference ref : refs) {
            Task<DocumentSnapshot> task = ref.get();
            tasks.add(task);
        }

        // whenAllSuccess completes only if every get succeeds and yields results in the order of
        // tasks, so tabs follow the order of spItem.list; if any fetch fails, this listener does
        // not run.
        Tasks.whenAllSuccess(tasks).addOnSuccessListener(new OnSuccessListener<List<Object>>() {
            @Override
            public void onSuccess(List<Object> results) {
                for (DocumentSnapshot snapshot : (List<DocumentSnapshot>) (List) results) {
                    SPItem item = snapshot.toObject(SPItem.class);
                    // A snapshot that maps to null is skipped, so later entries move down one
                    // position and their tab ids shift with them.
                    if (item == null) continue;
                    // Keeps the Firestore document id on the entry.
                    item.id = snapshot.getId();
                    spItem.addSPItem(SPBottomNavActivity.this, item, query_v);
                }
                showMenu(spItem);
            }
        });
    }

    private int countFrames(SPItem spItem) {
        return StickerManager.getInstance().getFrameCount(spItem, this);
    }

    /**
     * Points the list at one entry's stickers and decides whether the frame button shows. The
     * button is hidden first and made visible only when the entry declares fcount above zero and
     * StickerManager also counts at least one frame. A new adapter, starting with an empty list,
     * and a new layout manager replace whatever the list held before, including the album grid.
     */
    private void showItem(final SPItem spItem) {
        fabFrame.setVisibility(View.GONE);
        if (spItem.fcount > 0) {
            frameCount = countFrames(spItem);
            if (frameCount > 0) {
                fabFrame.setVisibility(View.VISIBLE);
                framePath = buildFramePath(spItem);
                String iconPath = framePath + "0.png";
                // The first frame, 0.png under framePath, serves as the button's image.
                ImageHelper.loadStorageImage(storageRef.child(iconPath), fabFrame, null);
            }
        }
        adapter = new StickerListAdapter(SPBottomNavActivity.this, spItem, new ArrayList<>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(categoryList.getContext(), RecyclerView.VERTICAL, false);
        categoryList.setLayoutManager(linearLayoutManager);
        categoryList.setAdapter(adapter);
    }

    /**
     * Hides the progress bar, then returns without change if there is no item or no entries. For
     * handler "bc" in any case, it rebuilds the bottom menu with one tab per entry, up to five,
     * and shows the first entry; any other handler shows the item itself as one list.
     */
    private void showMenu(SPItem spItem) {
        progressBar.setVisibility(View.GONE);
        if (spItem == null || StringUtils.isEmptyList(spItem.splist)) return;
        if (!StringUtils.isBlank(spItem.handler) && spItem.handler.equalsIgnoreCase("bc")) {
            Menu menu = navigationView.getMenu();
            // Clearing removes tabs from an earlier load, so each id stays equal to its splist
            // index.
            menu.clear();

            for (int i = 0; i < spItem.splist.size(); i++) {
                if (i == 0) {
                    // Only the first entry is shown at the start; the others wait for a tab
                    // selection.
                    showItem(spItem.splist.get(0));
                }
                String name = spItem.splist.get(i).name;
                String dir = spItem.splist.get(i).id;
                String iCount = spItem.splist.get(i).icon_count;
                // Only the first five entries fit in the bottom navigation.
                if (i <= 4) {
                    if (StringUtils.isBlank(name)) name = "Stickers";
                    // The item id is the splist index i, which onNavigationItemSelected uses to
                    // find the entry again.
                    menu.add(Menu.NONE, i, Menu.NONE, name);
                    if (!StringUtils.isBlank(name)) {
                        // Loads the tab icon from storage using the entry's icon_count and the
                        // matching icon slot, e.g. the third entry uses iconImages.get(2).
                        ImageHelper.getInstance().loadMenuIcon(getApplicationContext(), storageRef, navigationView.getMenu().getItem(i), iconImages.get(i), iCount);
                    }
                }
            }
            // The navigation and the sheet button are revealed only in this branch; onCreate hides
            // the navigation at the start.
            navigationView.setVisibility(View.VISIBLE);
            fab.show();
        } else {
            showItem(spItem);
        }
    }

    /**
     * Used when no item was ready at creation. Each value the LiveData emits becomes selectedItem
     * and triggers a fresh load, so tabs are rebuilt on every change.
     */
    private void observeSelectedItem() {
        itemViewModel.getSpItemLiveData().observe(this, new Observer<SPItem>() {
            @Override
            public void onChanged(SPItem spItem) {
                selectedItem = spItem;
                loadItems(spItem, SPBottomNavActivity.this);
            }
        });
    }

    /**
     * Hides the frame button because the list is about to show albums rather than a sticker entry.
     * Request code 5 ties this request to the branch in onRequestPermissionsResult. Versions below
     * M grant this permission at install time, so albums load at once.
     */
    private void checkGalleryPermission() {
        fabFrame.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(SPBottomNavActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Bundle gBundle = new Bundle();
                gBundle.putString("permission_for_gallery", "request");
                analytics.logEvent("permission_CG", gBundle);
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
            } else {
                loadGallery();
            }
        } else {
            loadGallery();
        }
    }

    /**
     * Builds the album grid in two passes over MediaStore: first the distinct bucket names, then
     * one query per bucket to find a cover image path.
     */
    private void loadGallery() {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Prefixing the column with DISTINCT makes the query return each bucket name once.
        String[] projection = new String[]{"DISTINCT " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cur = getContentResolver().query(images, projection, null, null, null);

        ArrayList<AlbumItem> albumItems = new ArrayList<>();
        while (cur.moveToNext()) {
            AlbumItem item = new AlbumItem();
            item.albumName = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            albumItems.add(item);
        }
        cur.close();

        projection = new String[]{MediaStore.Images.Media.DATA};
        for (AlbumItem albumItem : albumItems) {
            String[] args = {albumItem.albumName};
            // Sorting paths descending with LIMIT 1 appended to the order clause leaves at most
            // one row, the path that sorts last, used as the cover; a bucket with no row keeps a
            // null coverPath.
            cur = getContentResolver().query(images, projection,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                    args,
                    MediaStore.Images.Media.DATA + " DESC LIMIT 1");
            if (cur.moveToNext()) {
                int pathIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                albumItem.coverPath = cur.getString(pathIndex);
            }
            cur.close();
        }

        // Move well-known albums to the front; the last match ends up first.
        for (int i = 0; i < albumItems.size(); i++) {
            AlbumItem item = albumItems.get(i);
            // Matching is a case-insensitive substring test, so "My Downloads" counts; albums with
            // a null name are never moved.
            if (item.albumName != null && item.albumName.toLowerCase().contains("download")) {
                // Each pass moves only its first match. Passes run in the order download,
                // screenshot, picture, facebook, whatsapp, camera, so [Pictures, Camera, Download]
                // ends as [Camera, Pictures, Download].
                albumItems.remove(i);
                albumItems.add(0, item);
                break;
            }
        }

        for (int i = 0; i < albumItems.size(); i++) {
            AlbumItem item = albumItems.get(i);
            if (item.albumName != null && item.albumName.toLowerCase().contains("screenshot")) {
                albumItems.remove(i);
                albumItems.add(0, item);
                break;
            }
        }


        for (int i = 0; i < albumItems.size(); i++) {
            AlbumItem item = albumItems.get(i);
            if (item.albumName != null && item.albumName.toLowerCase().contains("picture")) {
                albumItems.remove(i);
                albumItems.add(0, item);
                break;
            }
        }

        for (int i = 0; i < albumItems.size(); i++) {
            AlbumItem item = albumItems.get(i);
            if (item.albumName != null && item.albumName.toLowerCase().contains("facebook")) {
                albumItems.remove(i);
                albumItems.add(0, item);
                break;
            }
        }

        for (int i = 0; i < albumItems.size(); i++) {
            AlbumItem item = albumItems.get(i);
            if (item.albumName != null && item.albumName.toLowerCase().contains("whatsapp")) {
                albumItems.remove(i);
                albumItems.add(0, item);
                break;
            }
        }

        for (int i = 0; i < albumItems.size(); i++) {
            AlbumItem item = albumItems.get(i);
            if (item.albumName != null && item.albumName.toLowerCase().contains("camera")) {
                albumItems.remove(i);
                albumItems.add(0, item);
                break;
            }
        }

        // Three columns; this replaces the sticker layout, and showItem swaps it back when a tab
        // is chosen.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        categoryList.setLayoutManager(mLayoutManager);

        categoryList.setAdapter(new AlbumAdapter(this, albumItems, null));
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // A tab titled "gallery" in any case shows albums; every other tab's id is its index into
        // selectedItem.splist, as set in showMenu.
        if (item.getTitle().toString().equalsIgnoreCase("gallery")) {
            checkGalleryPermission();
            return true;
        }
        showItem(selectedItem.splist.get(item.getItemId()));
        return true;
    }

    /**
     * Logs a share event, then opens the system chooser with a plain-text invite built from four
     * numbered feature lines followed by the store link.
     */
    private void shareApp() {
        try {
            Bundle gBundle = new Bundle();
            gBundle.putString("share_app", "invite");
            analytics.logEvent("share_app", gBundle);
            final String appUrl = "https://play.google.com/store/apps/details?id=com.stickotext.main";

            String shareMessage = "";

            shareMessage = "\nStickoText: Download This App To Create Any Sticker For WhatsApp.\n\n";
            shareMessage = shareMessage + "1. Create Selfie Stickers From Your Own Photo" + " \n\n";
            shareMessage = shareMessage + "2. Create Text Stickers By Typing In Your Own Language" + " \n\n";
            shareMessage = shareMessage + "3. Create WhatsApp Sticker From Any Image On Your Phone." + "\n\n";
            shareMessage = shareMessage + "4. More Than 10 Millions User Already Using :-)" + "\n\n";
            shareMessage = shareMessage + appUrl + " \n\n";

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "StickoText");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Invite Friends Via"));
        } catch (Exception e) {
            // Sharing is optional; failures are ignored.
        }
    }

    @Override
    public void onBackPressed() {
        // A launch intent without an action gets the default back behaviour at once, skipping the
        // sheet check and the confirmation.
        if (StringUtils.isBlank(getIntent().getAction())) {
            super.onBackPressed();
            return;
        }

        // An open sheet is closed before leaving.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }

        // The first press that reaches here only warns and sets the counter; after that, every
        // press that reaches here exits.
        if (backPressCount == 0) {
            backPressCount = 1;
            Toast.makeText(this, "Press Back Again To Exit The Application.", Toast.LENGTH_LONG).show();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Wires views and listeners, then loads content last; storageRef and iconImages are ready
     * before the load because its callbacks use both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_bottom_nav);

        analytics = FirebaseAnalytics.getInstance(this);

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.nestedScrollView));
        progressBar = findViewById(R.id.progressBar);
        closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        viewModel = ViewModelProviders.of(this).get(FontLoaderViewModel.class);

        viewModel.loadAllFonts();

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });


        fabFrame = findViewById(R.id.fab_frame);
        fabFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the frame editor with the folder and count that the latest showItem
                // stored.
                analytics.logEvent("Freate", null);
                Intent intent = new Intent();
                intent.setClass(SPBottomNavActivity.this, SPFActivity.class);
                intent.putExtra("path", framePath);
                intent.putExtra("count", frameCount);
                startActivity(intent);
            }
        });
        // Firebase is initialised before the storage instance is requested; storageRef points at
        // the bucket root, so paths from buildFramePath are relative to it.
        FirebaseApp.initializeApp(getApplicationContext());
        FirebaseStorage storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();

        categoryList = findViewById(R.id.category_list);
        navigationView = findViewById(R.id.navigation);
        // Stays hidden until showMenu builds tabs for a "bc" item.
        navigationView.setVisibility(View.GONE);

        iconImage1 = findViewById(R.id.icon_img_1);
        iconImage2 = findViewById(R.id.icon_img_2);
        iconImage3 = findViewById(R.id.icon_img_3);
        iconImage4 = findViewById(R.id.icon_img_4);
        iconImage5 = findViewById(R.id.icon_img_5);

        // The order here fixes which icon view pairs with each menu position.
        iconImages.add(iconImage1);
        iconImages.add(iconImage2);
        iconImages.add(iconImage3);
        iconImages.add(iconImage4);
        iconImages.add(iconImage5);

        createButton = findViewById(R.id.create_btn);
        downloadButton = findViewById(R.id.download_btn);
        myStickerButton = findViewById(R.id.mysticker_btn);
        storageButton = findViewById(R.id.storage_btn);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle gBundle = new Bundle();
                gBundle.putString("link_name", "create");
                analytics.logEvent("quick_link", gBundle);
                // The sheet collapses first and the launch is posted after a short delay, 100 ms
                // here and 50 ms for the other two links.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Opens SActivity with the action "blank_sticker", the same launch the
                        // new-sticker button makes without closing a sheet.
                        Intent intent = new Intent("blank_sticker");
                        intent.setClass(SPBottomNavActivity.this, SActivity.class);
                        startActivity(intent);
                    }
                }, 100);
            }
        });
        myStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle gBundle = new Bundle();
                gBundle.putString("link_name", "my_sticker");
                analytics.logEvent("quick_link", gBundle);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(SPBottomNavActivity.this, TabActivity.class);
                        // TabActivity receives the tab to open as the intent action; the storage
                        // link uses "tab_storage".
                        intent.setAction("tab_my");
                        startActivity(intent);
                    }
                }, 50);

            }
        });

        storageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle gBundle = new Bundle();
                gBundle.putString("link_name", "storage");
                analytics.logEvent("quick_link", gBundle);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(SPBottomNavActivity.this, TabActivity.class);
                        intent.setAction("tab_storage");
                        startActivity(intent);
                    }
                }, 50);

            }
        });

        shareButton = findViewById(R.id.ic_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        proButton = findViewById(R.id.ic_pro);
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SPBottomNavActivity.this, ProHelpActivity.class);
                startActivity(intent);
            }
        });

        newStickerButton = findViewById(R.id.new_sticker);
        newStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appname", "blank");
                    analytics.logEvent("top_blank_sticker", bundle);
                }

                Intent intent = new Intent("blank_sticker");
                intent.setClass(SPBottomNavActivity.this, SActivity.class);
                startActivity(intent);
            }
        });
        // The listener is registered before content loads, so tabs created by showMenu respond at
        // once.
        navigationView.setOnNavigationItemSelectedListener(this);
        itemViewModel = ViewModelProviders.of(this).get(StickerViewModel.class);

        // An item left in ImageHelper is loaded directly; otherwise the screen waits for the
        // ViewModel to publish one.
        selectedItem = ImageHelper.getInstance().getItem();
        if (selectedItem != null) {
            loadItems(selectedItem, this);
        } else {
            observeSelectedItem();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared item so a later launch of this screen falls back to observing the
        // ViewModel.
        ImageHelper.getInstance().setItem(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5: {
                // Only a single granted result loads albums; a denial or an empty result, as when
                // the request is cancelled, logs a rejection and shows an empty album grid in
                // place of the stickers.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Bundle gBundle = new Bundle();
                    gBundle.putString("permission_for_gallery", "grant");
                    analytics.logEvent("permission_CG", gBundle);
                    loadGallery();
                } else {
                    Bundle gBundle = new Bundle();
                    gBundle.putString("permission_for_gallery", "reject");
                    analytics.logEvent("permission_CG", gBundle);
                    ArrayList<AlbumItem> albumItems = new ArrayList<>();
                    categoryList.setAdapter(new AlbumAdapter(this, albumItems, null));
                }
            }
        }
    }
}
