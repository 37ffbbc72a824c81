/*
 * A WorkManager job that only logs a message and reports success, so the scheduler does not retry
 * it.
 */
package com.jalrorex.utils;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {
    public MyWorker(Context appContext, WorkerParameters params) {

        super(appContext, params);
    }


    @Override
    public ListenableWorker.Result doWork() {
        Log.d("MyWorker", "Performing long running task in scheduled job");
        return ListenableWorker.Result.success();
    }
}
