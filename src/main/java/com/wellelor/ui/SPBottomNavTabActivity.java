/*
 * Shows a sticker pack in a ViewPager with a bottom navigation bar and a bottom sheet of quick
 * links. At start it takes the pack held by ImageHelper, or otherwise waits for one from
 * StickerViewModel. loadStickers then fetches the pack's referenced Firestore documents into its
 * splist, and renderUi draws the result. A pack whose handler is "bc" gets up to five bottom-bar
 * entries, one per sub-item; any other pack is passed straight to showItem. The fields
 * selectedItem, currentFramePath and frameCount carry state from fetching to display to the frame
 * button's launch. onCreate must run first, because every other method uses the views, storageRef
 * and analytics it assigns.
 */
package com.wellelor.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.adapter.StickerPagerAdapter;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.StickerDirectories;
import com.jalrorex.ui.gallery.AlbumItem;
import com.jalrorex.utils.AppConfig;
import com.jalrorex.utils.ImageHelper;
import com.jalrorex.utils.StringUtils;
import com.jalrorex.v.SPFActivity;
import com.crashlytics.android.Crashlytics;
import com.lannolix.pojo.SPItem;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;
import com.testing.unittesting.adapter.StickerBaseFragment;
import com.testing.unittesting.adapter.StickerViewModel;
import com.testing.unittesting.sticker.FontLoaderViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SPBottomNavTabActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private ProgressBar progressBar;
    /**
     * The pack being shown. onNavigationItemSelected uses a menu item's id as an index into its
     * splist.
     */
    private SPItem selectedItem;
    private ImageView frameFab;
    /**
     * Set only by showItem when an item has frames, and read by the frame button's click. An item
     * without frames leaves the previous path in place while hiding the button.
     */
    private String currentFramePath;
    private int frameCount;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private StickerPagerAdapter pagerAdapter;
    private GalleryViewModel viewModel;

    /**
     * Joins item.frame_path, the folder name from StickerManager.getFOldPathOf and "frame", each
     * followed by a slash. For example, frame_path "a" and folder "b" give "a/b/frame/"; showItem
     * appends "0.png" to load the first frame.
     */
    private String buildFramePath(SPItem item){
        String path =  item.frame_path+"/"+ StickerManager.getInstance().getFOldPathOf(item,this)+"/";
        path = path +"frame/";
        return path;
    }

    /**
     * Fetches every document referenced by pack.list, adds the results to pack.splist, then
     * renders. A null pack or sub-list, or an empty or null list, returns before renderUi, so
     * nothing is redrawn.
     */
    private void loadStickers(SPItem pack, Context ctx){
        if (pack == null || pack.splist == null){
            return;
        }else{
           // splist is cleared before the list is checked, so a pack with an empty reference list
           // is left with no sub-items and is not redrawn.
           pack.splist.clear();
        }
        // Read once, before any fetch starts, and passed unchanged to every addSPItem call for
        // this load.
        String latestVersion = AppConfig.getInstance().getLatestVersion();

        List resultList = pack.list;
        List<Task<DocumentSnapshot>> fetches = new ArrayList<>();
        if(resultList==null || resultList.size()==0)
            return;
        // Each entry of pack.list is treated as a DocumentReference. get() starts each fetch at
        // once, and the tasks are collected so they can be awaited together.
        for(DocumentReference r : (List<DocumentReference>) resultList){
            fetches.add(r.get());
        }
        // whenAllSuccess gives results in the same order as the tasks, so sub-items are added in
        // list order. If any fetch fails, this listener does not run and nothing is rendered.
        Tasks.whenAllSuccess(fetches).addOnSuccessListener(new OnSuccessListener<List<Object>>() {
            @Override
            public void onSuccess(List<Object> list) {
                for(DocumentSnapshot documentSnapshot:(List<DocumentSnapshot>)(List)list) {
                    SPItem item = documentSnapshot.toObject(SPItem.class);
                    // toObject returns null for a document that does not exist, so missing
                    // documents are skipped rather than added.
                    if(item == null)
                        continue;
                    // The id is taken from the document's key, not from its stored fields.
                    item.id=documentSnapshot.getId();
                    pack.addSPItem(SPBottomNavTabActivity.this, item, latestVersion);
                }
                // Runs once, after every fetched item has been added, so the UI sees the complete
                // splist.
                renderUi(pack);
            }
        });

    }

    BottomNavigationView bottomNav;
    /**
     * getPackageInfo throws NameNotFoundException when the package is absent; the catch turns that
     * into false. onCreate uses the result to decide whether to show the tab strip.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private int countFrames(SPItem item){
        return StickerManager.getInstance().getFrameCount(item, this);
    }

    /**
     * The frame button starts hidden. It is shown only when item.fcount is positive and
     * StickerManager also reports frames, in which case frame "0.png" is loaded from storage as
     * its preview. The item is then handed to the fragment of the current page; if that fragment
     * does not exist yet, an analytics event is logged instead.
     */
    private void showItem(SPItem item){
        int pagePos = viewPager.getCurrentItem();
        Crashlytics.log("SPBottomNavTabActivity show inside");
        frameFab.setVisibility(View.GONE);
        if(item.fcount>0){
            frameCount = countFrames(item);
            if(frameCount>0){
                frameFab.setVisibility(View.VISIBLE);
                currentFramePath = buildFramePath(item);
                String path = currentFramePath+"0.png";
                StorageReference ref = storageRef.child(path);
                ImageHelper.loadStorageImage(ref, frameFab, null);
            }
        }

        // Uses the page position read on entry, before the frame lookups ran.
        StickerBaseFragment fragment = pagerAdapter.getFragment(pagePos);
        if(fragment != null){
            fragment.showItem(item);
        }else{
            analytics.logEvent("homefragment_SHOW_NULL", null);
        }

    }

    StorageReference storageRef;
    RecyclerView categoryList;
    FontLoaderViewModel packViewModel;
    private FloatingActionButton fab;

    /**
     * Hides the progress bar, then chooses one of three paths. A null pack or empty splist draws
     * nothing more. A handler equal to "bc" in any case builds the bottom menu. Any other pack is
     * shown as a single item.
     */
    private void renderUi(SPItem data){
        Crashlytics.log("SPBottomNavTabActivity renderUI");
        progressBar.setVisibility(View.GONE);
        if(data == null || StringUtils.isEmptyList(data.splist)){

        }else if(!StringUtils.isBlank(data.handler) && data.handler.equalsIgnoreCase("bc")){
            Menu menu = bottomNav.getMenu();
            menu.clear();
            // Example: seven sub-items with handler "BC" give menu ids 0 to 4, and sub-item 0 is
            // shown at once. Sub-items 5 and 6 get no entry.
            for(int i=0;i< data.splist.size();i++){
                if(i==0){
                    // Shows the first sub-item right away, so content appears before any tab is
                    // tapped.
                    showItem(data.splist.get(0));
                }
                String title = data.splist.get(i).name;
                if(StringUtils.isBlank(title))
                    title="Stickers";
                // The menu id equals the sub-item's position in splist; onNavigationItemSelected
                // relies on this to find the item again.
                int id  = i;
                String sub = data.splist.get(i).id;
                String icon = data.splist.get(i).icon_count;
                // iconViews holds five views, so capping ids at 4 keeps iconViews.get(id) in
                // range.
                if(id<=4){
                    menu.add(0,id,0,title);
                    StringUtils.isBlank(title);
                    // The menu was cleared and then filled in order, so getItem(id) is the entry
                    // just added.
                    ImageHelper.getInstance().loadMenuIcon(getApplicationContext(),storageRef, bottomNav.getMenu().getItem(id), iconViews.get(id),icon);
                }
            }
            bottomNav.setVisibility(View.VISIBLE);
        }else{
            Crashlytics.log("SPBottomNavTabActivity show here");
            showItem(data);
        }

    }

    private StickerViewModel itemViewModel;
    private ImageView icon1,icon2,icon3,icon4,icon5;
    private ArrayList<ImageView> iconViews = new ArrayList<>();

    /**
     * Each value the view model publishes becomes the selected pack and is loaded and rendered.
     */
    private void observeSelectedItem(){
        // One observer at a time: an earlier one is replaced, not joined.
        itemViewModel.getSpItemLiveData().removeObservers(this);
        itemViewModel.getSpItemLiveData().observe(this, new Observer<SPItem>() {
            @Override
            public void onChanged(SPItem item) {
                // Assigned before loading starts, so navigation taps read from this pack even
                // while its fetch is still pending.
                selectedItem = item;
                loadStickers(item, SPBottomNavTabActivity.this);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6001 is the request code used by the add button. On result 6002 the pager jumps to index
        // getChildCount(); ViewPager clamps an index past the end to the last page.
        if (requestCode == 6001 && resultCode == 6002) {
            viewPager.setCurrentItem(viewPager.getChildCount());
        }

    }

    private BottomSheetBehavior sheetBehavior;
    @Override
    public void onBackPressed() {
        // With no intent action, back behaves normally. Otherwise an expanded sheet is collapsed
        // first, the next press shows a warning, and a later press exits.
        if(StringUtils.isBlank(getIntent().getAction())){
            super.onBackPressed();
        }else{
            // collapse the bottom sheet first if it is expanded
            if(sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }else if(backPressCount == 0){
                // backPressCount is never reset here, so the warning appears at most once per
                // activity instance.
                backPressCount = 1;
                Toast.makeText(this, "Press Back Again To Exit The Application.", Toast.LENGTH_LONG).show();
                return;
            }else{
                super.onBackPressed();
            }
        }

    }
    private FirebaseAnalytics analytics;
    /**
     * Passes an empty album list to the current page's fragment; if that fragment is absent, only
     * an event is logged.
     */
    private void loadGallery(){
        int pagePos = viewPager.getCurrentItem();
        StickerBaseFragment fragment = pagerAdapter.getFragment(pagePos);
        if(fragment != null){
            fragment.showAlbum(new ArrayList<AlbumItem>());
        }else{
                    analytics.logEvent("homefragment_SHOW_A_ADAPTER_NULL", null);
        }

    }

    /**
     * Hides the frame button before either branch. On Android 6.0 and above without read-storage
     * permission, it asks with request code 5 and the answer arrives in
     * onRequestPermissionsResult. Older versions grant the permission at install, so the gallery
     * loads directly.
     */
    private void checkGalleryPermission() {
        frameFab.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Bundle b  = new Bundle();
            b.putString("permission_for_gallery", "request");
            analytics.logEvent("permission_CG", b);
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        }else{
            loadGallery();
        }
    }

    /**
     * Logs the share, then offers a plain-text invite through a chooser. Any exception is caught
     * and ignored, so a failure shows nothing to the user.
     */
    private void shareApp(){
        try {
            Bundle b = new Bundle();
            b.putString("share_app", "invite");
            analytics.logEvent("share_app", b);
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "StickoText");
            String sAux =  "\nStickoText: Download This App To Create Any Sticker For WhatsApp.\n\n";
            sAux = sAux + "1. Create Selfie Stickers From Your Own Photo \n\n";
            sAux = sAux + "2. Create Text Stickers By Typing In Your Own Language \n\n";
            sAux = sAux + "3. Create WhatsApp Sticker From Any Image On Your Phone.\n\n";
            sAux = sAux + "4. More Than 10 Millions User Already Using :-)\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=com.stickotext.main \n\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "Invite Friends Via"));
        } catch(Exception e) {
        }
    }


    /**
     * Only request code 5, the gallery request, is handled; other codes fall through after the
     * super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int currPagePos = viewPager.getCurrentItem();
        if(requestCode == 5){ //gallery
            // A grant requires exactly one result and that result being granted. A cancelled
            // request gives an empty array and takes the denial branch.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                Bundle b  = new Bundle();
                b.putString("permission_for_gallery", "grant");
                analytics.logEvent("permission_CG", b);
                // Albums are reloaded through the shared GalleryViewModel before loadGallery
                // updates the current fragment.
                viewModel.loadAlbums();
                loadGallery();
            } else {
                Bundle b  = new Bundle();
                b.putString("permission_for_gallery", "reject");
                analytics.logEvent("permission_CG", b);
                // Uses the page position read on entry. On denial the fragment still gets an empty
                // album list, so the gallery view does not stay waiting.
                StickerBaseFragment fragment = pagerAdapter.getFragment(currPagePos);
                if (fragment != null) {
                    fragment.showAlbum(new ArrayList<AlbumItem>());
                } else {
                    analytics.logEvent("homefragment_SHOW_ALBUM_RP_NULL", null);
                }
                // Permission Denied
            }
        }
    }

    private RelativeLayout newStickerLayout;
    LinearLayout shareLayout;
    LinearLayout proLayout;
    private ImageView closeButton;

    private RelativeLayout createButton;
    private RelativeLayout downloadButton;
    private RelativeLayout myStickerButton;
    private RelativeLayout storageButton;

    private List<com.google.android.gms.ads.formats.UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * 0 until the first warned back press; onBackPressed then sets it to 1.
     */
    int backPressCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_bottom_nav_tab_activity);
        // Created before the pager adapter, which receives it so fragments and this activity share
        // gallery data.
        viewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);

        Crashlytics.log("SPBottomNavTabActivity onCreate");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#00695C"));
        tabLayout.setTabTextColors(Color.parseColor("#9e9e9e"), Color.parseColor("#00695C"));

        pagerAdapter = new StickerPagerAdapter(getSupportFragmentManager(), this, viewModel);
        analytics = FirebaseAnalytics.getInstance(this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // When the given package is not installed, an event is logged and the tab strip is hidden,
        // while the pager itself keeps working.
        if (isPackageInstalled(this,"com.whatsapp")) {

        }else{
            analytics.logEvent("NO_Whataapp_installed", null);
            tabLayout.setVisibility(View.GONE);
        }

        // Used by the close button, every quick link and onBackPressed to collapse the sheet.
        sheetBehavior = BottomSheetBehavior
                .from(findViewById(R.id.nestedScrollView));
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        closeButton = (ImageView) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        packViewModel = ViewModelProviders.of(this).get(FontLoaderViewModel.class);
        packViewModel.loadAllFonts();

        fab = findViewById(R.id.fab);
        fab.show();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the pack directory found by StickerDirectories. The request code 6001
                // lets onActivityResult react when that screen returns.
                File folder = StickerDirectories.findPackDirectory(SPBottomNavTabActivity.this,"pack",1);
                Intent addIntent = new Intent();
                addIntent.putExtra("folder", folder.getAbsolutePath());
                addIntent.setClass(BaseApplication.getAppContext(), SentRecActivity.class);
                startActivityForResult(addIntent, 6001);


            }
        });

        frameFab = findViewById(R.id.fab_frame);
        frameFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.logEvent("Freate", null);
                Intent intent = new Intent();
                intent.setClass(SPBottomNavTabActivity.this, SPFActivity.class);
                // Sends the path and count that showItem stored for the item on display.
                intent.putExtra("path", currentFramePath);
                intent.putExtra("count", frameCount);
                startActivity(intent);
            }
        });


        FirebaseApp.initializeApp(getApplicationContext());
        // The storage reference is taken after FirebaseApp.initializeApp. showItem and renderUi
        // build every image path from it.
        storageRef = FirebaseStorage.getInstance().getReference();
        categoryList = findViewById(R.id.category_list);
        bottomNav = findViewById(R.id.navigation);
        // The bar stays hidden until renderUi builds a menu, or until page 0 settles in the pager
        // listener.
        bottomNav.setVisibility(View.GONE);


        icon1 = findViewById(R.id.icon_img_1);
        icon2 = findViewById(R.id.icon_img_2);
        icon3 = findViewById(R.id.icon_img_3);
        icon4 = findViewById(R.id.icon_img_4);
        icon5 = findViewById(R.id.icon_img_5);
        // The order of the adds fixes each view's index, which renderUi matches to the menu id.
        iconViews.add(icon1);
        iconViews.add(icon2);
        iconViews.add(icon3);
        iconViews.add(icon4);
        iconViews.add(icon5);

        createButton = findViewById(R.id.create_btn);
        downloadButton =findViewById(R.id.download_btn);
        myStickerButton= findViewById(R.id.mysticker_btn);
        storageButton=findViewById(R.id.storage_btn);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Bundle b = new Bundle();
                b.putString("link_name", "create");
                analytics.logEvent("quick_link", b);
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // The sheet is told to collapse before the delayed launch. This link waits 100 ms;
                // the other two quick links wait 50 ms.
                v.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent contentIntent = new Intent("blank_sticker");
                                contentIntent.setClass(SPBottomNavTabActivity.this, SActivity.class);
                                startActivity(contentIntent);
                            }
                        }, 100);

            }
        });

        myStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Bundle b = new Bundle();
                b.putString("link_name", "my_sticker");
                analytics.logEvent("quick_link", b);
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                v.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent contentIntent = new Intent();
                                contentIntent.setClass(SPBottomNavTabActivity.this, TabActivity.class);
                                // The action string tells TabActivity which tab to open; the
                                // storage link below uses "tab_storage" instead.
                                contentIntent.setAction("tab_my");
                                startActivity(contentIntent);
                            }
                        }, 50);

            }
        });

        storageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Bundle b = new Bundle();
                b.putString("link_name", "storage");
                analytics.logEvent("quick_link", b);
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                v.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent contentIntent = new Intent();
                                contentIntent.setClass(SPBottomNavTabActivity.this, TabActivity.class);
                                contentIntent.setAction("tab_storage");
                                startActivity(contentIntent);
                            }
                        }, 50);

            }
        });

        shareLayout = findViewById(R.id.ic_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                shareApp();
            }
        });

        proLayout = findViewById(R.id.ic_pro);
        proLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent();
                intent.setClass(SPBottomNavTabActivity.this, ProHelpActivity.class);
                startActivity(intent);
            }
        });


        newStickerLayout = findViewById(R.id.new_sticker);
        newStickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (analytics != null) {
                    Bundle b = new Bundle();
                    b.putString("appname", "blank");
                    analytics.logEvent("top_blank_sticker", b);
                }

                // Opens the same "blank_sticker" screen as the create quick link, but without
                // collapsing the sheet or adding a delay.
                Intent intent = new Intent("blank_sticker");
                intent.setClass(SPBottomNavTabActivity.this, SActivity.class);
                startActivity(intent);
            }
        });



        // The listener is set before the pack is loaded, so menu entries built later by renderUi
        // route here.
        bottomNav.setOnNavigationItemSelectedListener(this);
        itemViewModel = ViewModelProviders.of(this).get(StickerViewModel.class);
        // A pack already held by ImageHelper is loaded directly. Otherwise the activity waits for
        // the view model to publish one.
        selectedItem = ImageHelper.getInstance().getItem();
        if(selectedItem != null){
            loadStickers(selectedItem, this);
        }else{
            observeSelectedItem();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // When idle, the bar stays visible only while page 0 is current. Pages 1 and 2 are
                // refreshed instead.
                if(state==ViewPager.SCROLL_STATE_IDLE){
                    int item = viewPager.getCurrentItem();
                    bottomNav.setVisibility(View.GONE);
                    if(item == 0) {
                        bottomNav.setVisibility(View.VISIBLE);
                        // Replaces the observer, which reloads the current item.
                        observeSelectedItem();
                    }
                    // Pages 1 and 2 refresh their fragment each time the pager settles on them;
                    // other pages only hide the bar.
                    if(item==1 || item==2){
                        StickerBaseFragment fragment = pagerAdapter.getFragment(item);
                        if(fragment != null){
                            fragment.refresh();
                        }else{
                            analytics.logEvent("homefragment_page_OBSERVE_D_NULL", null);
                        }
                    }
                }

            }

            @Override
            public void onPageSelected(int position) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared pack so the next instance of this screen waits for the view model
        // instead of reusing the old item.
        ImageHelper.getInstance().setItem(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Every selection first moves the pager to page 0, where sub-items are shown.
        viewPager.setCurrentItem(0);
        // A title of "gallery", in any case, starts the permission check instead of showing a
        // sub-item.
        if(item.getTitle().toString().equalsIgnoreCase("gallery")){
            checkGalleryPermission();
        }else{
            Crashlytics.log("SPBottomNavTabActivity calling onNav show");
            if(selectedItem != null && !StringUtils.isEmptyList(selectedItem.splist)) {
                // The item id is the splist index assigned in renderUi. For example, tapping id 3
                // shows selectedItem.splist.get(3).
                showItem(selectedItem.splist.get(item.getItemId()));
            }else {
                analytics.logEvent("onNavigationItemSelected_SP_NULL", null);
            }
        }
        // Returning true marks the tapped entry as selected in the bar.
        return true;
    }


    private ArrayList<AlbumItem> albumItems = new ArrayList<>();
}
