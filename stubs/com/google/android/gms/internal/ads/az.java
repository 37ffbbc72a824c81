// Stand-in for Google Mobile Ads' internal wrapper of VideoLifecycleCallbacks
// (com.google.android.gms.internal.ads), named by the tree's com/google/android/gms/ads/k.java.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.k;

public final class az {
    private final k.a_2 callbacks;

    public az(k.a_2 callbacks) {
        this.callbacks = callbacks;
    }
}
