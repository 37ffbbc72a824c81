package com.wellelor.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * TabActivity's pages: CategoryTabAdapter's fragment and title lists, without tab views.
 */
public class StickerPagerAdapter extends CategoryTabAdapter {

    public StickerPagerAdapter(FragmentManager fm) {
        super(fm, null);
    }

    public void addFragment(Fragment fragment, String title) {
        addTab(fragment, title);
    }
}
