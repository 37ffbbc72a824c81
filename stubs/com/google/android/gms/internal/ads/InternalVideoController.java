// Stand-in for Google Mobile Ads' internal video controller (com.google.android.gms.internal.ads),
// named by the tree's com/google/android/gms/ads/VideoController.java; no ad loads, so none is ever
// made.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface InternalVideoController {
    void setVideoLifecycleCallbacks(VideoLifecycleCallbacksWrapper callbacks) throws RemoteException;
}
