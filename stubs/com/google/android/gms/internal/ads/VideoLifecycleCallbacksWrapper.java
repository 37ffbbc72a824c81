// Stand-in for Google Mobile Ads' internal wrapper of VideoLifecycleCallbacks
// (com.google.android.gms.internal.ads), named by the tree's
// com/google/android/gms/ads/VideoController.java.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.VideoController;

public final class VideoLifecycleCallbacksWrapper {
    private final VideoController.VideoLifecycleCallbacks callbacks;

    public VideoLifecycleCallbacksWrapper(VideoController.VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
