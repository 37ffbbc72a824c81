// Stand-in for Google Mobile Ads' internal logger (com.google.android.gms.internal.ads), named by
// the tree's com/google/android/gms/ads/VideoController.java.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class AdsLogger {
    private AdsLogger() {
    }

    public static void error(String msg, Throwable t) {
        Log.e("Ads", msg, t);
    }
}
