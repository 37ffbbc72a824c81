package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.az;
import com.google.android.gms.internal.ads.q;
import com.google.android.gms.internal.ads.qa;
import com.google.android.gms.internal.ads.za;

@qa
public final class k {
   /**
    * Lock guarding b and c; every read and write of them holds it.
    */
   private final Object a = new Object();
   private q b;
   private k.a_2 c;

   public final q a() {
      synchronized(this.a) {
         return this.b;
      }
   }

   /**
    * Stores the callbacks and, if a controller is already set, registers them at once. A
    * RemoteException is logged, not thrown.
    */
   public final void a(k.a_2 callbacks) {
      Preconditions.checkNotNull(callbacks, "VideoLifecycleCallbacks may not be null.");
      synchronized(this.a) {
         this.c = callbacks;
         if (this.b != null) {
            try {
               this.b.a(new az(callbacks));
            } catch (RemoteException e) {
               za.c("Unable to call setVideoLifecycleCallbacks on video controller.", e);
            }
         }
      }
   }

   /**
    * Reapplies any stored callbacks, so the two setters may be called in either order. Java locks
    * are reentrant, so the nested call does not deadlock.
    */
   public final void a(q controller) {
      synchronized(this.a) {
         this.b = controller;
         if (this.c != null) {
            this.a(this.c);
         }
      }
   }

   /**
    * Every event method is a no-op, so a subclass overrides only the ones it needs.
    */
   public static class a_2 {
      public void a() {
      }

      public void a(boolean isMuted) {
      }

      public void b() {
      }

      public void c() {
      }

      public void d() {
      }
   }
}
