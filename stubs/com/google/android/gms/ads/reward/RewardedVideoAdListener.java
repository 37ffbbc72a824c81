// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward.RewardedVideoAdListener): no
// ad loads, so no event comes; only the type name the interstitial (ads/InterstitialAd.java) takes.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
}
