// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.UnifiedNativeAd): no native
// ad is ever delivered, so no instance exists; the app's ad rows are never made.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();
}
