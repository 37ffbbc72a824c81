package com.nativeads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.stickotext.pro.R;

/**
 * Row of a native ad (layout ad_home): the UnifiedNativeAdView with its headline, body, call to
 * action and icon views registered, ready for the adapter to fill.
 */
public class NativeAdHolder extends RecyclerView.ViewHolder {
    private final UnifiedNativeAdView adView;

    public NativeAdHolder(View view) {
        super(view);
        adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
    }

    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
