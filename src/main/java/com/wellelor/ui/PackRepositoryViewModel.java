/*
 * Holds the sorted sticker packs from the StickerPackLoader singleton in LiveData.
 * MyCreationsFragment observes getPacks and calls loadPacks on every onResume. stickerPackInfos is
 * created without a value and is not set here.
 */
package com.wellelor.ui;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vm.model.StickerPack;

import java.util.ArrayList;

public class PackRepositoryViewModel extends AndroidViewModel {
    public MutableLiveData<ArrayList<StickerPack>> packs;
    public MutableLiveData<ArrayList<com.jalrorex.sapp.StickerPack>> stickerPackInfos;


    public PackRepositoryViewModel(Application application) {
        super(application);
        this.packs = new MutableLiveData<>();
        this.stickerPackInfos = new MutableLiveData<>();
    }

    public LiveData<ArrayList<StickerPack>> getPacks() {
        return packs;
    }

    public void loadPacks() {
        StickerPackLoader packLoader = StickerPackLoader.getInstance();
        // If loadPacks runs twice before the main thread delivers, postValue keeps only the later
        // list.
        this.packs.postValue(packLoader.getSortedStickerPacks(this.getApplication()));
    }

}
