// Stand-in for Firebase App Indexing (com.google.firebase.appindexing.FirebaseAppIndex): the index
// is kept in memory for the life of the process, one Indexable per URL, a later update of the
// same URL replacing the earlier one.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseAppIndex {
    private static FirebaseAppIndex instance;

    private final Map<String, Indexable> index = new LinkedHashMap<>();

    private FirebaseAppIndex() {
    }

    public static synchronized FirebaseAppIndex getInstance() {
        if (instance == null) instance = new FirebaseAppIndex();
        return instance;
    }

    public Task<Void> update(Indexable... indexables) {
        synchronized (index) {
            for (Indexable indexable : indexables) {
                index.put(((com.google.firebase.appindexing.internal.Thing) indexable).getUrl(), indexable);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> remove(String... urls) {
        synchronized (index) {
            for (String url : urls) index.remove(url);
        }
        return Tasks.forResult(null);
    }
}
