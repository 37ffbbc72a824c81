/*
 * Public interstitial ad object that hands every call straight to one InterstitialAdCore built
 * from the context and returns whatever the core returns; it keeps no state of its own, so
 * loading, readiness, showing and metadata all live in the core.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.InterstitialAdCore;
import com.google.android.gms.internal.ads.dlf;

public final class InterstitialAd {
    /**
     * The single delegate; it is final and set once in the constructor, so every call on this
     * wrapper reaches the same core.
     */
    private final InterstitialAdCore core;

    public InterstitialAd(Context context) {
       core = new InterstitialAdCore(context);
       Preconditions.checkNotNull(context, "Context cannot be null");
    }

    /**
     * Always forwards the listener. If it also implements dlf it is passed on as that type too,
     * and a null listener clears that slot as well.
     */
    public final void setAdListener(AdListener adListener) {
       core.setAdListener(adListener);
       if (adListener != null && (adListener instanceof dlf)) {
          core.setAdListener((dlf)adListener);
       } else {
          // A non-null listener that is not a dlf leaves the dlf slot untouched, so a dlf listener
          // set earlier stays registered there; only null clears it.
          if (adListener == null) {
             core.setAdListener((dlf)null);
          }
       }
    }

    /**
     * Forwards the request; a null request throws NullPointerException.
     */
    public final void loadAd(AdRequest adRequest) {
       core.loadAd(adRequest);
    }

    public final void setRewardedVideoAdListener(com.google.android.gms.ads.reward.RewardedVideoAdListener rewardListener) {
       core.setRewardedVideoAdListener(rewardListener);
    }

    public final void setAdMetadataListener(com.google.android.gms.ads.reward.AdMetadataListener adMetadataListener) {
       core.setAdMetadataListener(adMetadataListener);
    }

    public final void setAdUnitId(String adUnitId) {
       core.setAdUnitId(adUnitId);
    }

    public final void setImmersiveMode(boolean immersiveModeEnabled) {
       core.setImmersiveMode(immersiveModeEnabled);
    }

    /**
     * Readiness comes from the core alone; no local flag is kept.
     */
    public final boolean isLoaded() {
       return core.isLoaded();
    }

    public final void show() {
       core.show();
    }

    public final void setAutoPlay(boolean autoPlay) {
       core.setAutoPlay(autoPlay);
    }

    public final Bundle getAdMetadata() {
       return core.getAdMetadata();
    }
}
