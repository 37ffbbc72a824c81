package com.jalrorex.ui;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;

public class BaseApplication extends androidx.multidex.MultiDexApplication {
    static final String TAG = "BaseApplication";
    private static BaseApplication instance;

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup calls; getAppContext() returns null until this line has
        // run.
        instance = this;

        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
        Log.i(TAG, "application onCreate");

        FirebaseApp.initializeApp(this);
    }

}
