package com.jalrorex.ui;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

/**
 * Robolectric takes this for the manifest's BaseApplication (its Test&lt;name&gt; rule). Robolectric
 * runs no manifest provider, so this plays WorkManagerInitializer's part: each test gets its own
 * WorkManager (in-memory database) that runs work on the calling thread and the main looper.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        if (WorkManagerImpl.getInstance() != null)
            WorkManagerImpl.getInstance().getWorkDatabase().close(); // the last test's
        Configuration config = new Configuration.Builder()
                .setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }
}
