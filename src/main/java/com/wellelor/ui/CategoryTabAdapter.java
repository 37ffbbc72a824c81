/*
 * Backs a ViewPager with a list of fragments and a parallel list of titles. Both lists are filled
 * only by addTab, in one step, so the fragment and title at one index always belong together.
 * Besides the count, pages and titles the pager reads, the adapter inflates one custom tab view
 * per title and restyles such a view as selected or deselected. Callers hold the tab views and
 * pass them back, since the adapter keeps no reference to them.
 */
package com.wellelor.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.stickotext.pro.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private final List<androidx.fragment.app.Fragment> pageFragments = new ArrayList<>();
    private final List<String> pageTitles = new ArrayList<>();
    private Context context;

    public CategoryTabAdapter(androidx.fragment.app.FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        return pageFragments.get(position);
    }

    public void addTab(androidx.fragment.app.Fragment fragment, String title) {
        this.pageFragments.add(fragment);
        this.pageTitles.add(title);
    }

    @Override
    public int getCount() {
        return pageFragments.size();
    }

    public View createTabView(int tabPos) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so the root's XML layout parameters are not
        // applied until the tab layout attaches the view.
        View custom_tab_view = inflater.inflate(R.layout.custom_tab_layout, null);
        TextView tv = (TextView) custom_tab_view.findViewById(R.id.title);
        // tabPos must be below the number of addTab calls made so far, or the list lookup throws
        // IndexOutOfBoundsException.
        String category = (String) pageTitles.get(tabPos);
        tv.setText(category);
        return custom_tab_view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    public void selectTab(View tabView) {
        // A tab without a custom view arrives here as null and is left untouched.
        if (tabView == null)
            return;
        TextView title = (TextView) tabView.findViewById(R.id.title);
        title.setBackgroundResource(R.drawable.cutom_tab_border_selected);
        title.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
    }

    public void deselectTab(View tabView) {
        if (tabView == null)
            return;
        TextView title = (TextView) tabView.findViewById(R.id.title);
        title.setBackgroundResource(R.drawable.cutom_tab_border_unselected);
        // The deselected text uses a fixed grey, while the selected colour comes from the app's
        // resources.
        title.setTextColor(Color.parseColor("#757575"));
    }
}
