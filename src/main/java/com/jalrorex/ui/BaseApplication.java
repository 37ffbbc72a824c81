/*
 * Keeps the running application in a static field and, at process start, sets up the Fresco image
 * pipeline with Java heap memory chunks and the Java transcoder, then initializes Firebase.
 */
package com.jalrorex.ui;

import android.content.Context;
import android.util.Log;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.FirebaseApp;

public class BaseApplication extends androidx.multidex.MultiDexApplication {
    static final String TAG = "BaseApplication";
    private static BaseApplication instance;

    /**
     * Returns null until onCreate has assigned instance, so callers must run after the application
     * has started.
     */
    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Java memory chunks and transcoder: they need none of Fresco's native libraries.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        Log.i(TAG, "application onCreate");

        FirebaseApp.initializeApp(this);
    }

}
