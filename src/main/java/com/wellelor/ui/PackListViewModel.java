/*
 * Holds LiveData lists of sticker packs for a screen. Only allPacks is used here: getPacks exposes
 * it, and loadPacks fills it with the external packs from the StickerPackLoader singleton.
 * createdPacks and packStatuses are created without a value and are not set by this class.
 */
package com.wellelor.ui;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vm.model.StickerPack;

import java.util.ArrayList;

public class PackListViewModel extends AndroidViewModel {
    public MutableLiveData<ArrayList<StickerPack>> createdPacks;
    public MutableLiveData<ArrayList<StickerPack>> allPacks;
    public MutableLiveData<ArrayList<com.jalrorex.sapp.StickerPack>> packStatuses;



    public PackListViewModel(Application application) {
        super(application);
        this.createdPacks = new MutableLiveData<>();
        this.allPacks = new MutableLiveData<>();
        this.packStatuses = new MutableLiveData<>();



    }

    public LiveData<ArrayList<StickerPack>> getPacks() {
        return allPacks;
    }

    public void loadPacks() {
        StickerPackLoader packLoader = StickerPackLoader.getInstance();
        // The load runs on the calling thread; postValue only moves delivery to the main thread,
        // so loadPacks may be called from any thread.
        this.allPacks.postValue(packLoader.loadExternalStickerPacks(this.getApplication()));
    }
}
