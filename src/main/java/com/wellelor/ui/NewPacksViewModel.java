package com.wellelor.ui;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;

/**
 * The sticker paths of the pack being built, in one folder. refreshPacks reloads them after a
 * sticker is added or deleted.
 */
public class NewPacksViewModel extends AndroidViewModel {
    private final MutableLiveData<ArrayList<String>> stickers = new MutableLiveData<>();

    public NewPacksViewModel(Application application) {
        super(application);
    }

    public LiveData<ArrayList<String>> loadPacks(File folder) {
        refreshPacks(folder);
        return stickers;
    }

    public void refreshPacks(File folder) {
        stickers.postValue(StickerPackLoader.getInstance().getSmallStickerPaths(folder, getApplication()));
    }
}
