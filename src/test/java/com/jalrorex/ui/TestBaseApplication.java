package com.jalrorex.ui;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric takes this for the manifest's BaseApplication (its Test&lt;name&gt; rule). Robolectric
 * runs no manifest provider, so this plays WorkManagerInitializer's part: each test gets its own
 * WorkManager (in-memory database) that runs work on the calling thread and the main looper.
 * FileProvider keeps each authority's folders in a static cache, while each test has its own data
 * folder, so the cache is emptied here.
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
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
