// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeAd): no native ad is
// ever delivered; only the type names the app uses exist.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
