// Stand-in for an internal marker annotation of Google Mobile Ads (com.google.android.gms.internal.ads),
// named by the tree's com/google/android/gms/ads/VideoController.java.
package com.google.android.gms.internal.ads;

public @interface qa {
}
