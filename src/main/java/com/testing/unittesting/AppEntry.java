package com.testing.unittesting;

import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

/**
 * A share target. Its priority is how often the user chose it, kept in preferences per package,
 * so the share strip can rank it.
 */
public class AppEntry {
    static final String COUNT_KEY_PREFIX = "share_count_";

    public int priority;
    private final ResolveInfo appInfo;
    private final SharedPreferences preferences;
    private final String packageName;

    public AppEntry(ResolveInfo appInfo, SharedPreferences preferences, String packageName) {
        this.appInfo = appInfo;
        this.preferences = preferences;
        this.packageName = packageName;
        this.priority = preferences.getInt(COUNT_KEY_PREFIX + packageName, 0);
    }

    public ResolveInfo getAppInfo() {
        return appInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    /** Counts one more use of this target. */
    public void markSelected() {
        priority = preferences.getInt(COUNT_KEY_PREFIX + packageName, 0) + 1;
        preferences.edit().putInt(COUNT_KEY_PREFIX + packageName, priority).apply();
    }
}
