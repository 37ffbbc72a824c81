/*
 * Runs a two-page sticker browser: page 0 lists categories and their apps, and page 1 shows the
 * sticker grid for the app picked there. The category list comes from the view model's LiveData.
 * The pager and its adapter are built only when that list arrives, so viewPager and pagerAdapter
 * stay null until then. A pick from page 0 arrives through onSelectionChanged, which stores
 * categoryIndex and selectedAppIndex; getItem and setTabIcon read both fields when the adapter is
 * notified. Back on page 1 either shows a loaded interstitial or returns to page 0.
 */
package com.jalrorex.newux;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.android.common.view.SlidingTabLayout;
import com.android.common.view.TabIconAdapter;
import com.jalrorex.sticker2.CatViewPager;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.SActivity;
import com.jalrorex.utils.AdConsent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.lannolix.pojo.AppCategoryListItem;
import com.lannolix.pojo.StickoAppItem;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;

import java.util.ArrayList;

public class AppCategoryActivity extends AppCompatActivity implements SelectionListener {

    private AppCategoryViewModel viewModel;
    private FirebaseAnalytics analytics;
    private ProgressBar progressBar;
    private RelativeLayout newStickerButton;
    CatViewPager viewPager;
    CategoryPagerAdapter pagerAdapter;
    SlidingTabLayout tabLayout;
    StorageReference storageRef;
    /**
     * Index into categories chosen by the last ordinary selection; stays 0 until one is made.
     */
    public int categoryIndex;
    /**
     * Index into the chosen category's app list, or -1 after openProTab, which makes page 1 show
     * the "pro" placeholder.
     */
    public int selectedAppIndex=0;
    /**
     * Static, so every instance shares it, and it is assigned only when the launch intent carries
     * data; otherwise it keeps its earlier value.
     */
    public static boolean isInstantApp=false;
    ArrayList<AppCategoryListItem> categories;
    RelativeLayout rightMenuLayout;
    LinearLayout   shareButton;
    LinearLayout   proButton;
    InterstitialAd interstitialAd;

    /**
     * Always two pages, so page 1 can be built before any tap, using category 0 and app 0 from the
     * initial field values.
     */
    public class CategoryPagerAdapter extends FragmentStatePagerAdapter implements TabIconAdapter {
        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            StickoAppItem app;
            AppCategoryListItem catItem;
            // Page 0 is always the category list, given the current categoryIndex and this
            // activity as the selection listener.
            if(position == 0) {
                return AppCategoryFragment.newInstance(categories,categoryIndex,AppCategoryActivity.this);
            }

            catItem = categories.get(categoryIndex);
            // For -1 no list lookup happens; a placeholder item named "pro" with a fixed icon path
            // stands in for the app.
            if(selectedAppIndex == -1){
                app = new StickoAppItem();
                app.appName = "pro";
                app.iconURL = "2/general/angry/"+1+".png";
            }
            else{
                app = catItem.getAppList().get(selectedAppIndex);
            }

            return StickerGridFragment.newInstance(app);
        }

        @Override
        public int getItemPosition(Object object) {
            // no fixed position: pages are rebuilt whenever the data set changes
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Gives "Section 1" for position 0 and "Section 2" for position 1.
            return "Section " + (position + 1);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getTabIconResId(int position) {
            // Returns 0 for both positions; the icons are set through setTabIcon.
            return 0;
        }

        @Override
        public void setTabIcon(int position, ImageView imageView) {
            // Must choose the app the same way getItem(int) does, including the -1 case, so the tab icon
            // matches the page shown.
            int resId;
            StickoAppItem app;
            if(position == 0){
                resId = R.drawable.ic_category;
                imageView.setImageResource(resId);
                return;
            }
            else{
                if(selectedAppIndex == -1){
                    app = new StickoAppItem();
                    app.appName = "pro";
                    app.iconURL = "2/general/angry/"+1+".png";
                }
                else{
                    app = categories.get(categoryIndex).getAppList().get(selectedAppIndex);
                }
            }
            // Emoji apps take the icon from their own tab list, so position 1 reads mTabs index 0.
            if (app.appName.equals("native_emoji")) {
                resId = app.mTabs.get(position-1).iconResId;
                imageView.setImageResource(resId);
            } else {
                // No icon is loaded for the pro placeholder.
                if(selectedAppIndex != -1) {
                    String imageUrl = app.iconURL;
                    String version = app.date;
                    StorageReference httpsReference = storageRef.child(imageUrl);

                    // Loads the icon from the storage path through the Firebase loader; the app's
                    // date string is part of the cache key, so a new date forces a fresh load.
                    Glide.with(BaseApplication.getAppContext())
                            .using(new FirebaseImageLoader())
                            .load(httpsReference)
                            .signature(new StringSignature(version))
                            .into(imageView);
                }
            }
        }
    }
    /**
     * A loaded ad takes precedence when consent allows it; otherwise the pager moves back to page
     * 0 if it is on a later page.
     */
    private void goBackOrShowAd() {
        AdConsent consent = AdConsent.getInstance(this);
        if(consent.canShowAds(this) && interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
            return;
        }

        if(viewPager != null && viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(0, true);
        }
    }
    /**
     * Logs a share event first, then opens a chooser for a plain-text send intent; an exception in
     * either step is swallowed.
     */
    private void shareApp() {
        try {
            Bundle params = new Bundle();
            params.putString("share_app", "invite");
            analytics.logEvent("share_app", params);

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "StickoText");
            String link = "\nYou must try this amazing app to share stickers to whatsapp, facebook and all others.\n\n" +
                    "https://play.google.com/store/apps/details?id=com.stickotext.main \n\n";
            sendIntent.putExtra(Intent.EXTRA_TEXT, link);
            startActivity(Intent.createChooser(sendIntent, "Invite Friends Via"));
        } catch (Exception e) {
            // sharing is optional; failures are ignored
        }
    }

    /**
     * Runs on every category delivery, each time creating a new adapter; the tab view ids must be
     * set before setViewPager builds the tabs.
     */
    private void setupViewPager() {
        viewPager = (CatViewPager)findViewById(R.id.pager);

        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabViewIds(R.layout.custom_tab, R.id.tab_textview);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Passes true only for pages after 0. Page 0 shows the right-hand menu and hides
                // the tabs, and later pages do the reverse.
                viewPager.setPagingEnabled(i > 0);
                if(i > 0){
                    rightMenuLayout.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);
                }
                else{
                    rightMenuLayout.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Same sequence as onSelectionChanged, but categoryIndex is kept and selectedAppIndex becomes
     * -1, so page 1 renders the "pro" item. Before the category list arrives there is no pager
     * yet, and a tap does nothing.
     */
    private void openProTab()
    {
        if (pagerAdapter == null) return;
        selectedAppIndex = -1;
        pagerAdapter.notifyDataSetChanged();
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(1,true);
        rightMenuLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Each delivered list hides the spinner, replaces categories and rebuilds the pager.
     */
    private void loadCategories() {
        viewModel.getCategories().observe(this, new Observer<ArrayList<AppCategoryListItem>>() {
            @Override
            public void onChanged(ArrayList<AppCategoryListItem> data) {
                progressBar.setVisibility(View.GONE);
                categories = data;
                setupViewPager();
            }
        });
    }

    /**
     * Called only when not an instant app, so interstitialAd stays null otherwise, which
     * loadAdRequest and goBackOrShowAd both check.
     */
    private void setupAds() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        loadAdRequest();

        // once the ad is closed, load the next one and leave the sticker tab
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // After a close, a new ad is requested and goBackOrShowAd runs again, which
                // returns to page 0 unless an ad is already loaded.
                loadAdRequest();
                goBackOrShowAd();
            }
        });

    }

    private void loadAdRequest() {
        if (interstitialAd == null) {
            return;
        }
        // Builds a request that registers several fixed test device ids, then starts loading it.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("DF9602DF6A44373FF630C81B9D9F0292").addTestDevice("C66CDE99AB9CAEA756EE154FAA1EE22A")
                .addTestDevice("9202C2E8B2BE4D1A0EF4D5EEDA0F4779").addTestDevice("C3BF2E77B904E867B1AA8AE0AFE04E6C").addTestDevice("F736BBB4B23DC32F3B833CB3989024DE").build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onSelectionChanged(int categoryIndex,int selectedAppIndex) {
        // As in the sticker browser: "gallery" opens the gallery picker, "web" the editor's web
        // action.
        String name = categories.get(categoryIndex).getAppList().get(selectedAppIndex).appName;
        if (name.equals(AdConsent.GALLERY_TYPE)) {
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 3000);
            return;
        }
        if (name.equals(AdConsent.WEB_TYPE)) {
            startActivity(new Intent("intent_action_web").setClass(this, SActivity.class));
            return;
        }
        // Only ordinary apps reach here, so only they change what getItem and setTabIcon read.
        this.categoryIndex = categoryIndex;
        this.selectedAppIndex = selectedAppIndex;

        // With POSITION_NONE this drops the old page 1 fragment, and setViewPager rebuilds the
        // tabs so the icon follows the new app.
        pagerAdapter.notifyDataSetChanged();
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(1,true);
        // Set here directly, since onPageSelected is not called when the pager is already on page
        // 1.
        rightMenuLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        // Starts a fresh ad load on each ordinary selection.
        loadAdRequest();
    }

    /** A picked image opens the editor with its file path, as SectionFragment does. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3000 && resultCode == RESULT_OK && data != null) {
            Cursor cursor = getContentResolver().query(data.getData(),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // Reads the DATA column of the first row as the image's file path, then passes it in
            // the "bitmap" extra.
            cursor.moveToFirst();
            startActivity(new Intent("image_from_gallery").putExtra("bitmap", cursor.getString(0))
                    .setClass(this, SActivity.class));
            cursor.close();
        }
    }

    @Override
    public void onBackPressed() {

        // viewPager is null until categories arrive, so back before that finishes the activity
        // normally.
        if(viewPager != null && viewPager.getCurrentItem() > 0) {
            goBackOrShowAd();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_category);

        // Observing this early is fine: LiveData delivers only once the activity is started, after
        // the views below have been looked up.
        viewModel = ViewModelProviders.of(this).get(AppCategoryViewModel.class);
        loadCategories();

        // Firebase is initialized before the storage root is read.
        FirebaseApp.initializeApp(getApplicationContext());
        storageRef = FirebaseStorage.getInstance().getReference();

        if(getIntent().getData() != null)
        isInstantApp = getIntent().getData().toString().indexOf("app-site.example") != -1;

        if(!isInstantApp)
            setupAds();

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        // Logged as the string "true" or "false".
        params.putString("instant_app", ""+isInstantApp);
        analytics.logEvent("instant_app", params);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        rightMenuLayout = (RelativeLayout) findViewById(R.id.right_menu_layout);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar becomes the action bar but stays hidden.
        toolbar.setVisibility(View.GONE);


        AdConsent.getInstance(this).handleAction(getIntent().getAction());


        getSupportActionBar().setIcon(R.drawable.chat_face);
        // Starting visibility matches page 0: menu shown, tabs hidden.
        rightMenuLayout.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        shareButton = (LinearLayout) findViewById(R.id.ic_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        proButton = (LinearLayout) findViewById(R.id.ic_pro);
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openProTab();
            }
        });

       newStickerButton = (RelativeLayout) findViewById(R.id.new_sticker);
       newStickerButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Logs a blank-sticker event, then opens SActivity with the action "blank_sticker".
               if(analytics != null) {
                   Bundle params = new Bundle();
                   params.putString("appname", "blank");
                   analytics.logEvent("blank_sticker", params);
               }
               Intent intent = new Intent("blank_sticker");
               intent.setClass(AppCategoryActivity.this,SActivity.class);
               startActivity(intent);
           }
       });
    }
}
