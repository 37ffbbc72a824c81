// Stand-in for an internal listener type of Google Mobile Ads (com.google.android.gms.internal.ads),
// named by the tree's com/google/android/gms/ads/InterstitialAd.java; no ad loads, so it is never
// called.
package com.google.android.gms.internal.ads;

public interface dlf {
}
