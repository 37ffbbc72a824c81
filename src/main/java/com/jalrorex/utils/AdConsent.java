package com.jalrorex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.VisibleForTesting;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Ad and purchase state shared by the screens. The app has no purchase flow, so every user is
 * unpaid: ads may show and shares may carry the promotion text.
 */
public class AdConsent {
    /** StickerInfo titles of the two items that open in place. */
    public static final String GALLERY_TYPE = "gallery";
    public static final String WEB_TYPE = "web";

    static final String GRID_ACTION = "com.stickotext.pro.action.STICKER_GRID";
    static final String SHARE_COUNT_KEY = "share_count";
    static final String GRID_CLASS = "com.jalrorex.sticker2.SGridActivity";

    private static AdConsent instance;

    private Context appContext;
    private boolean premium = false;

    private AdConsent() {
    }

    /** The shared instance; it keeps the application context of the latest call. */
    public static synchronized AdConsent getInstance(Context context) {
        if (instance == null) {
            instance = new AdConsent();
        }
        instance.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    /** A purchase check with no purchase flow: it answers unpaid. */
    public boolean isPremium(Context context) {
        return premium;
    }

    /** Only tests call this. */
    @VisibleForTesting
    public void setPremiumForTesting(boolean premium) {
        this.premium = premium;
    }

    /** Ads are shown to unpaid users. */
    public boolean canShowAds(Context context) {
        return !isPremium(context);
    }

    /** Shares of unpaid users may carry the app's text. */
    public boolean isShareTextEnabled(Context context) {
        return !isPremium(context);
    }

    public boolean isPromotionEnabled(Context context) {
        return !isPremium(context);
    }

    /** Counts the shares in the default preferences. */
    public void onShare() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        prefs.edit().putInt(SHARE_COUNT_KEY, prefs.getInt(SHARE_COUNT_KEY, 0) + 1).apply();
    }

    /** Logs the action a screen was started with; a blank action is ignored. */
    public void handleAction(String action) {
        if (StringUtils.isBlank(action)) {
            return;
        }
        try {
            Bundle params = new Bundle();
            params.putString("action", action);
            FirebaseAnalytics.getInstance(appContext).logEvent("app_action", params);
        } catch (Exception ignored) {
            // analytics is optional
        }
    }

    /** Opens the sticker grid in a new task (asked for by a broadcast). */
    public void getStickers(Context context) {
        Intent intent = new Intent(getGridAction());
        intent.setClassName(context, GRID_CLASS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Returns packageName when that package is installed, else null. */
    public String getInstalledPackage(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The action of the intents that open the sticker grid. */
    public String getGridAction() {
        return GRID_ACTION;
    }
}
