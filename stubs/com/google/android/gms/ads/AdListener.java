// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener): every event is a no-op
// unless overridden; with no ad service, onAdFailedToLoad is the one that comes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
