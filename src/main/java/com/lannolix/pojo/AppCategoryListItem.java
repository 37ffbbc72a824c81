/*
 * Holds a named category of apps; categories order by index, and getAppList returns its apps
 * sorted by index.
 */
package com.lannolix.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class AppCategoryListItem implements Serializable, Comparable<AppCategoryListItem> {

    public String catName;
    public ArrayList<StickoAppItem> appList = new ArrayList<StickoAppItem>();
    public int index;

    public void addApp(StickoAppItem item) {
        appList.add(item);
    }

    @Override
    public int compareTo(AppCategoryListItem o) {
        if (index == o.index) {
            return 0;
        }
        if (index > o.index) {
            return 1;
        } else {
            return -1;
        }
    }

    public ArrayList<StickoAppItem> getAppList() {
        // Sorts the stored list in place on each call and returns that same list, not a copy.
        Collections.sort(appList);
        return appList;
    }
}
