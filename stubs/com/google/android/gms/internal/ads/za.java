// Stand-in for Google Mobile Ads' internal logger (com.google.android.gms.internal.ads), named by
// the tree's com/google/android/gms/ads/k.java.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class za {
    private za() {
    }

    public static void c(String msg, Throwable t) {
        Log.e("Ads", msg, t);
    }
}
