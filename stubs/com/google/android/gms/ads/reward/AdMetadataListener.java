// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward.AdMetadataListener): no ad
// loads, so its event never comes.
package com.google.android.gms.ads.reward;

public abstract class AdMetadataListener {
    public void onAdMetadataChanged() {
    }
}
