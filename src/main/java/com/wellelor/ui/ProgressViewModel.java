/*
 * Keeps one observable progress integer for the UI, starting at 0; setProgress publishes any value
 * as given, with no check against MAX_PROGRESS.
 */
package com.wellelor.ui;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class ProgressViewModel extends AndroidViewModel {
    public static int MAX_PROGRESS = 1000;
    public MutableLiveData<Integer> progress;
    {
        // The instance initializer runs before the constructor body, so progress is already set
        // when setValue(0) runs.
        progress = new MutableLiveData<>();
    }

    public ProgressViewModel(Application application) {
        super(application);
        progress.setValue(0);
    }

    public void setProgress(int percent) {
        progress.setValue(percent);
    }
    public MutableLiveData<Integer> getProgress() {
        return progress;
    }

}
