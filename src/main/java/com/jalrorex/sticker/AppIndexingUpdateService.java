/*
 * startIndexing enqueues background work with an empty intent; onHandleWork then hands the
 * application context and the FirebaseAppIndex instance to AppIndexUpdater.update.
 */
package com.jalrorex.sticker;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

public class AppIndexingUpdateService extends JobIntentService {

    public AppIndexingUpdateService() {
    }

    public static void startIndexing(Context context){
        enqueueWork(context, AppIndexingUpdateService.class, 42, new Intent());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        AppIndexUpdater.update(getApplicationContext(), com.google.firebase.appindexing.FirebaseAppIndex.getInstance());
    }
}
