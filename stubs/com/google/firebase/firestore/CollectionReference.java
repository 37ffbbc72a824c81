// Stand-in for Firebase Firestore's CollectionReference: a collection is a folder of
// <document>.json files under the local data folder's firestore/.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, FirebaseFirestore.checkPath(path + "/" + documentPath, 0));
    }

    /** All documents of the folder, ordered by id; fails when the folder is absent. */
    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        File dir = new File(FirebaseFirestore.folder(), path);
        String[] names = dir.list();
        if (names == null) {
            source.setException(new FileNotFoundException("No collection at firestore/" + path));
            return source.getTask();
        }
        Arrays.sort(names);
        List<DocumentSnapshot> documents = new ArrayList<>();
        try {
            for (String name : names) {
                if (!name.endsWith(".json") || !new File(dir, name).isFile()) continue;
                DocumentReference ref = document(name.substring(0, name.length() - 5));
                documents.add(ref.read());
            }
            source.setResult(new QuerySnapshot(documents));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
