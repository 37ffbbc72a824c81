// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward.RewardedVideoAdListener): no
// ad loads, so no event comes; only the type name the interstitial wrapper (ads/h.java) takes.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
}
