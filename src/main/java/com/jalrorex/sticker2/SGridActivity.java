package com.jalrorex.sticker2;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.jalrorex.utils.AdConsent;
import com.jalrorex.utils.AppConfig;
import com.jalrorex.utils.DatabaseCallback;
import com.stickotext.pro.R;

import java.util.ArrayList;

/**
 * The sticker browser: a pager of SectionFragment tabs over the categories. SectionFragment's tab
 * 0 lists the categories, its tab 2 shows the readymade grid of the item at cat_index /
 * app_index. Started with AdConsent.getGridAction() it opens on the item's grid, else on the
 * category list.
 */
public class SGridActivity extends AppCompatActivity implements DatabaseCallback {

    /** Read by SectionFragment: when set, a gallery pick asks to install the app instead. */
    public static boolean installRequired = false;

    /** SectionFragment's tab index for each page. */
    static final int[] TABS = {0, 2};

    /** The categories as parsed from the database, left unchanged. */
    private static ArrayList<Category> loaded;
    /**
     * The list this screen's tabs share. CategoryAdapter adds its gallery row into it, and an item
     * tap gives cat_index / app_index into it, so a grid start copies the list of the screen it
     * came from.
     */
    private static ArrayList<Category> shown;

    private int appIndex;
    private int catIndex;
    private boolean gridStart;
    private ViewPager pager;
    private TabLayout tabs;

    /** SplashScreen hands over the categories it loaded. */
    static void setCategories(ArrayList<Category> categories) {
        loaded = categories;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgrid);
        pager = findViewById(R.id.grid_pager);
        tabs = findViewById(R.id.grid_tabs);

        Intent intent = getIntent();
        appIndex = intent.getIntExtra("app_index", 0);
        catIndex = intent.getIntExtra("cat_index", 0);
        gridStart = AdConsent.getInstance(this).getGridAction().equals(intent.getAction());

        if (loaded == null) {
            // Started without the splash (chat head, broadcast): load the categories here.
            AppConfig.getInstance().initWithListener(getApplicationContext(), this);
        } else {
            showTabs();
        }
    }

    private void showTabs() {
        shown = new ArrayList<>(gridStart && shown != null ? shown : loaded);
        if (catIndex >= shown.size() || appIndex >= shown.get(catIndex).items.size()) {
            catIndex = 0;
            appIndex = 0;
        }
        if (gridStart && getSupportActionBar() != null)
            getSupportActionBar().setTitle(itemTitle());
        pager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager(), shown));
        tabs.setupWithViewPager(pager);
        pager.setCurrentItem(gridStart ? TABS.length - 1 : 0, false);
    }

    private String itemTitle() {
        return shown.get(catIndex).items.get(appIndex).title.replace('_', ' ');
    }

    @Override
    public void onDataChange(DataSnapshot data) {
        if (pager.getAdapter() != null || isFinishing())
            return;
        ArrayList<Category> categories = AppConfig.getInstance().parseCategories(data);
        if (categories.isEmpty()) {
            finish();
            return;
        }
        loaded = categories;
        showTabs();
    }

    @Override
    public void onCancelled(DatabaseError error) {
        if (pager.getAdapter() == null)
            finish();
    }

    @Override
    public void onComplete() {
    }

    class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Category> categories;

        SectionsPagerAdapter(FragmentManager fm, ArrayList<Category> categories) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.categories = categories;
        }

        @Override
        public Fragment getItem(int position) {
            return SectionFragment.newInstance(appIndex, TABS[position], catIndex, categories);
        }

        @Override
        public int getCount() {
            return TABS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (TABS[position] == 0)
                return getString(R.string.grid_tab_categories);
            return itemTitle();
        }
    }
}
