// Stand-in for the internals of Google Mobile Ads' interstitial (com.google.android.gms.internal.ads,
// used by the tree's com/google/android/gms/ads/InterstitialAd.java): it keeps the listener and ad
// unit id and never loads an ad; loadAd tells the listener onAdFailedToLoad(ERROR_CODE_NO_FILL) on
// the main thread.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.AdMetadataListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class InterstitialAdCore {
    private AdListener adListener;
    private String adUnitId;

    public InterstitialAdCore(Context context) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdListener(dlf listener) {
    }

    public void setAdMetadataListener(AdMetadataListener listener) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public void setAdUnitId(String id) {
        if (adUnitId != null) throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        adUnitId = id;
    }

    public void setImmersiveMode(boolean immersiveModeEnabled) {
    }

    public void setAutoPlay(boolean autoPlayEnabled) {
    }

    /** Loads nothing: the listener, if any, hears of no fill. */
    public void loadAd(AdRequest request) {
        if (request == null) throw new NullPointerException("adRequest");
        if (adUnitId == null) throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        final AdListener listener = adListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** The loaded ad's metadata: none. */
    public Bundle getAdMetadata() {
        return new Bundle();
    }

    /** Shows nothing, as nothing is loaded. */
    public void show() {
        Log.w("Ads", "The interstitial has not loaded.");
    }
}
