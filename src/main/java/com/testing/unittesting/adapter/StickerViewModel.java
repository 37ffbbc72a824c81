package com.testing.unittesting.adapter;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.p;

import com.jalrorex.utils.FirestoreUtils;
import com.lannolix.pojo.SPItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.g_2;
import com.google.firebase.firestore.k;
import com.wellelor.ui.StickerPackLoader;

import java.util.ArrayList;

public class StickerViewModel extends androidx.lifecycle.a_2 {

    public static String oldVersionKey = "app_old_version";
    public static String websiteKey = "android_website";
    public static String urlKey = "android_url";

    private static int retryLimit = 2;
    private FirebaseAnalytics analytics;
    public p<SPItem> spItemLiveData;

    public StickerViewModel(Application application) {
        super(application);

        analytics = FirebaseAnalytics.getInstance(application);
        spItemLiveData = new p<>();

        fetchMainItem();
    }

    private void fetchMainItem() {
        k firestore = k.a();
        FirestoreUtils.document(StickerPackLoader.getInstance().getMainItemReference(firestore))
                .c()
                .a(new com.google.android.gms.f.e<g_2>() {
                    @Override
                    public void a(com.google.android.gms.f.k<g_2> task) {
                        if (task.b()) {
                            g_2 snapshot = task.d();
                            if (snapshot.c()) {
                                SPItem item = snapshot.a(SPItem.class);
                                item.id = snapshot.a();

                                ArrayList<com.google.firebase.firestore.c_2> list = item.list;

                                if (item == null) {
                                    analytics.a("SPViewModel_mainSPItem_NULL", null);
                                    com.crashlytics.android.a_2.a("SPViewModel mainSPItem Found NULL");
                                    return;
                                }

                                spItemLiveData.b(item);
                            }
                        }
                    }
                });
    }

    public LiveData<SPItem> getSpItemLiveData() {
        if (spItemLiveData == null) {
            analytics.a("SPViewModel_SPLiveData_NULL", null);
            com.crashlytics.android.a_2.a("SPViewModel SPLiveData Found NULL");
            spItemLiveData = new p<>();
        }
        return spItemLiveData;
    }
}
