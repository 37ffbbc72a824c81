package com.android.common.view;

import android.widget.ImageView;

/**
 * Implemented by a pager adapter whose tabs in SlidingTabLayout show icons. A resource id other
 * than 0 is shown as it is; otherwise setTabIcon fills the tab's image view.
 */
public interface TabIconAdapter {
    int getTabIconResId(int position);

    void setTabIcon(int position, ImageView imageView);
}
