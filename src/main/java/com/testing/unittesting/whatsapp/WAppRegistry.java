/*
 * Keeps one process-wide list of WAppItem entries and answers link lookups against it by pack
 * name. getLinkOrDefault finds the first entry whose name matches case-insensitively and picks its
 * android or ios link by a platform code. It falls back to the caller's default when no link
 * results.
 */
package com.testing.unittesting.whatsapp;

import android.content.Context;

import com.lannolix.pojo.WAppItem;

import java.util.ArrayList;

public class WAppRegistry {

    private static WAppRegistry instance = null;
    public ArrayList<WAppItem> waItems;
    private Context context;

    private WAppRegistry(Context ctx) {
        this.waItems = new ArrayList<>();
        this.context = ctx;
    }

    public static WAppRegistry getInstance(Context ctx) {
        // Only the first caller's context is kept; later contexts are ignored.
        if (instance == null) {
            instance = new WAppRegistry(ctx);
        }
        return instance;
    }

    // 1000 selects the android link, 1001 the ios link
    private String getPlatformLink(String packName, int platform) {
        WAppItem item = findByName(packName);
        if (item == null)
            return null;
        // Any platform code other than 1000 or 1001 yields null, which getLinkOrDefault turns into
        // the default.
        if (platform == 1000)
            return item.android;
        if (platform == 1001)
            return item.ios;
        return null;
    }

    public WAppItem findByName(String packName) {
        if (waItems == null || waItems.size() == 0)
            return null;
        for(int i = 0; i < waItems.size(); i++) {
            WAppItem item = waItems.get(i);
            // A null entry ends the search with null, so entries after it are not matched.
            if (item == null)
                return null;
            if (item.name.equalsIgnoreCase(packName))
                return item;
        }
        return null;
    }

    public String getLinkOrDefault(String packName, int platform, String defaultVal) {
        String link = getPlatformLink(packName,  platform);
        if (link == null || link.equals("") || link.trim().isEmpty())
            return defaultVal;
        return link;
    }
}
