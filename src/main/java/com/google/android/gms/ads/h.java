package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.ad;
import com.google.android.gms.internal.ads.dlf;

public final class h {
    private final ad a;

    public h(Context context) {
       a = new ad(context);
       Preconditions.checkNotNull(context, "Context cannot be null");
    }

    /**
     * Always forwards the listener. If it also implements dlf it is passed on as that type too,
     * and a null listener clears that slot as well.
     */
    public final void a(AdListener adListener) {
       a.a(adListener);
       if (adListener != null && (adListener instanceof dlf)) {
          a.a((dlf)adListener);
       } else {
          if (adListener == null) {
             a.a((dlf)null);
          }
       }
    }

    /**
     * Forwards the request; a null request throws NullPointerException.
     */
    public final void a(AdRequest adRequest) {
       a.a(adRequest);
    }

    public final void a(com.google.android.gms.ads.reward.RewardedVideoAdListener rewardListener) {
       a.a(rewardListener);
    }

    public final void a(com.google.android.gms.ads.reward.AdMetadataListener rewardedAd) {
       a.a(rewardedAd);
    }

    public final void a(String adUnitId) {
       a.a(adUnitId);
    }

    public final void a(boolean immersiveModeEnabled) {
       a.a(immersiveModeEnabled);
    }

    public final boolean a() {
       return a.a();
    }

    public final void b() {
       a.c();
    }

    public final void b(boolean autoPlay) {
       a.b(autoPlay);
    }

    public final Bundle c() {
       return a.b();
    }
}
