/*
 * Connects a replaceable video controller with app-supplied lifecycle callbacks. Whichever of the
 * two setters runs second forwards the callbacks to the controller, wrapped in
 * VideoLifecycleCallbacksWrapper, so the two calls may come in either order and from different
 * threads.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.AdsLogger;
import com.google.android.gms.internal.ads.InternalVideoController;
import com.google.android.gms.internal.ads.VideoLifecycleCallbacksWrapper;
import com.google.android.gms.internal.ads.qa;

@qa
public final class VideoController {
   /**
    * Lock guarding internalController and lifecycleCallbacks; every read and write of them holds it.
    */
   private final Object lock = new Object();
   private InternalVideoController internalController;
   private VideoController.VideoLifecycleCallbacks lifecycleCallbacks;

   public final InternalVideoController getInternalController() {
      synchronized(this.lock) {
         return this.internalController;
      }
   }

   public final void setVideoLifecycleCallbacks(VideoController.VideoLifecycleCallbacks callbacks) {
      // Null is refused before the lock is taken, which keeps lifecycleCallbacks non-null once set
      // and lets setInternalController rely on its null check.
      Preconditions.checkNotNull(callbacks, "VideoLifecycleCallbacks may not be null.");
      synchronized(this.lock) {
         this.lifecycleCallbacks = callbacks;
         if (this.internalController != null) {
            try {
               this.internalController.setVideoLifecycleCallbacks(new VideoLifecycleCallbacksWrapper(callbacks));
            } catch (RemoteException e) {
               // A failed remote call is only logged. The callbacks stay stored and are sent again
               // when a new controller is set.
               AdsLogger.error("Unable to call setVideoLifecycleCallbacks on video controller.", e);
            }
         }
      }
   }

   public final void setInternalController(InternalVideoController controller) {
      synchronized(this.lock) {
         this.internalController = controller;
         if (this.lifecycleCallbacks != null) {
            // The nested call takes the lock this thread already holds, which Java's reentrant
            // monitors allow.
            this.setVideoLifecycleCallbacks(this.lifecycleCallbacks);
         }
      }
   }

   public static class VideoLifecycleCallbacks {
      public void onVideoStart() {
      }

      public void onVideoMute(boolean isMuted) {
      }

      public void onVideoPlay() {
      }

      public void onVideoPause() {
      }

      public void onVideoEnd() {
      }
   }
}
