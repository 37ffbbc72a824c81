// Stand-in for Fabric Crashlytics (com.crashlytics.android.Crashlytics): custom log lines go to
// android.util.Log under the tag "Crashlytics"; no crash report is sent.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private Crashlytics() {
    }

    public static void log(String msg) {
        Log.d("Crashlytics", msg);
    }
}
