/*
 * Shows the sticker categories of one app in a ViewPager with a tab strip. setActivity gets
 * AppCategoryViewModel from the activity and observes its app list, and each new list replaces
 * apps and shows app 0. showApp stores the index and builds a fresh pager adapter whose page
 * count, fragments and tab icons all read apps and appIndex. For that reason, apps must be loaded
 * and the index valid before showApp runs.
 */
package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.android.common.view.SlidingTabLayout;
import com.android.common.view.TabIconAdapter;
import com.jalrorex.newux.AppCategoryViewModel;
import com.jalrorex.sticker2.StickerGridFragment;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.SActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.lannolix.pojo.StickoAppItem;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;

import java.util.ArrayList;

public class StickoCoverFlow extends RelativeLayout {

    private Context context;

    StorageReference storage;
    /**
     * Index into apps of the app whose tabs are shown; every TabPagerAdapter method reads it.
     */
    private int appIndex;
    private SActivity activity;
    ArrayList<StickoAppItem> apps;
    private AppCategoryViewModel viewModel;
    ViewPager pager;

  SlidingTabLayout tabLayout;
    TabPagerAdapter pagerAdapter;
    public StickoCoverFlow(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context =context;
        final FirebaseStorage instance = FirebaseStorage.getInstance();
        storage = instance.getReference();
    }

    /**
     * The activity is the lifecycle owner, so updates follow its lifecycle. Every emitted list
     * resets the view to app 0.
     */
    private void observeApps() {
        // observe the list of sticker apps
        viewModel.getStickoApps().observe(activity, new Observer<ArrayList<StickoAppItem>>() {
            @Override
            public void onChanged(ArrayList<StickoAppItem> stickoAppItems) {
                apps = stickoAppItems;
                showApp(0,true);
            }
        });
    }

    private void setupTabs(boolean firstTime) {
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabViewIds(R.layout.custom_tab, R.id.tab_textview);
        tabLayout.setViewPager(pager);
        // After 1000 ms the tab strip scrolls back to its left end. Except on the first display,
        // the pager also moves to page 1, the first page after the category tab.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

               tabLayout.fullScroll(View.FOCUS_LEFT);
            }
        },1000);
        if(!firstTime)
            pager.setCurrentItem(1,true);
    }

    public void showApp(int appIndex, boolean firstTime) {
        this.appIndex = appIndex;
        // add the tabs of the selected app to the pager
        FragmentManager pagerManager = activity.getSupportFragmentManager();
        // A new adapter on every call, together with getItemPosition returning POSITION_NONE,
        // makes the pager drop all old pages and create fresh fragments for the chosen app.
        pagerAdapter = new TabPagerAdapter(pagerManager);
        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        setupTabs(firstTime);
    }
    public class TabPagerAdapter extends FragmentStatePagerAdapter implements TabIconAdapter {

        public TabPagerAdapter(FragmentManager pagerManager) {
            super(pagerManager);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;

        }

        @Override
        public  Fragment getItem(int position) {
           // Each page gets the app index, its own position and the whole app list.
           return StickerGridFragment.newInstance(appIndex,position,apps);


        }

        /*
        Setting the icons for tabs. If the apps categories are from firebase, then set icons from firebase
                */
        @Override
        public void setTabIcon(int position, ImageView itemView) {

            // Position 0 always shows ic_category. For any other position, an app not named
            // native_emoji loads its one icon from storage, keyed by its date so that a new date
            // reloads it. A native_emoji app uses the icon of tab position-1, so position 3 uses
            // mTabs.get(2).
            String downloadURL = "";
            String date = "";
            int resId = R.drawable.ic_category;
            if(position !=0){
                StickoAppItem app = apps.get(appIndex);
                if(!app.appName.equals("native_emoji")) {
                    downloadURL = app.iconURL;
                    date = app.date;
                    //download icon from firebase
                    StorageReference iconRef = storage.child(downloadURL);
                    Glide.with(BaseApplication.getAppContext())
                            .using(new FirebaseImageLoader())
                            .load(iconRef)
                            .signature(new StringSignature(date))
                            .into(itemView);
                    return;
                }
                resId = app.mTabs.get(position-1).iconResId;

            }

            itemView.setImageResource(resId);
        }

        @Override
        public int getCount() {
            // native_emoji has one page per tab plus page 0, so 4 tabs give 5 pages; every other
            // app has exactly 2 pages.
            if(apps.get(appIndex).appName.equals("native_emoji"))
                return apps.get(appIndex).mTabs.size()+1;
            else
                return 2;
        }

        @Override
        public int getTabIconResId(int position) {
            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles count from 1: position 0 gives "Section 1".
            return "Section " + (position + 1);
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Activity activity = (Activity) context;
        activity.getLayoutInflater().inflate(R.layout.coverflow_images, this);
    }

    public void setActivity(SActivity activity) {
        this.activity = activity;
        pager = findViewById(R.id.pager);


        // The view model is scoped to the activity, so this view shares it with anything else that
        // asks the same activity for it.
        viewModel = ViewModelProviders.of(activity).get(AppCategoryViewModel.class);
        observeApps();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
