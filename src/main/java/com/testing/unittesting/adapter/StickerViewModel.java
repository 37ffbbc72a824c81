/*
 * Reads the main sticker pack item from Firestore once, when the view model is constructed, and
 * publishes it through spItemLiveData. Observers get no value until the read succeeds on an
 * existing document; a failed task or a missing document leaves the value unset.
 */
package com.testing.unittesting.adapter;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalrorex.utils.FirestoreUtils;
import com.lannolix.pojo.SPItem;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.wellelor.ui.StickerPackLoader;

import java.util.ArrayList;

public class StickerViewModel extends AndroidViewModel {

    public static String oldVersionKey = "app_old_version";
    public static String websiteKey = "android_website";
    public static String urlKey = "android_url";

    private static int retryLimit = 2;
    private FirebaseAnalytics analytics;
    public MutableLiveData<SPItem> spItemLiveData;

    public StickerViewModel(Application application) {
        super(application);

        analytics = FirebaseAnalytics.getInstance(application);
        spItemLiveData = new MutableLiveData<>();

        fetchMainItem();
    }

    /**
     * The reference comes from StickerPackLoader and is wrapped by FirestoreUtils.document before
     * the read.
     */
    private void fetchMainItem() {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        FirestoreUtils.document(StickerPackLoader.getInstance().getMainItemReference(firestore))
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot snapshot = task.getResult();
                            if (snapshot.exists()) {
                                SPItem item = snapshot.toObject(SPItem.class);
                                // toObject maps only the document fields, so the document id is
                                // copied into item.id separately.
                                item.id = snapshot.getId();

                                ArrayList<DocumentReference> list = item.list;

                                if (item == null) {
                                    analytics.logEvent("SPViewModel_mainSPItem_NULL", null);
                                    Crashlytics.log("SPViewModel mainSPItem Found NULL");
                                    return;
                                }

                                // Completion listeners added without an executor run on the main
                                // thread, which is what setValue requires.
                                spItemLiveData.setValue(item);
                            }
                        }
                    }
                });
    }

    /**
     * If the public field was set to null, a fresh empty LiveData is created and the event is
     * logged and recorded. A replacement made before the read finishes still gets the item,
     * because the callback reads the field when it runs.
     */
    public LiveData<SPItem> getSpItemLiveData() {
        if (spItemLiveData == null) {
            analytics.logEvent("SPViewModel_SPLiveData_NULL", null);
            Crashlytics.log("SPViewModel SPLiveData Found NULL");
            spItemLiveData = new MutableLiveData<>();
        }
        return spItemLiveData;
    }
}
