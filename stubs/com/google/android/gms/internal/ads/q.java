// Stand-in for Google Mobile Ads' internal video controller (com.google.android.gms.internal.ads),
// named by the tree's com/google/android/gms/ads/k.java; no ad loads, so none is ever made.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface q {
    void a(az callbacks) throws RemoteException;
}
