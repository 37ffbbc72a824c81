// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdView): a banner that stays empty.
// It inflates from XML (the ads:adSize / ads:adUnitId attributes are declared in
// res/values/ads.xml and not needed here); loadAd never loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadAd(AdRequest adRequest) {
        if (adRequest == null) throw new NullPointerException("adRequest");
    }
}
