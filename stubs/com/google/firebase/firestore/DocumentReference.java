// Stand-in for Firebase Firestore's DocumentReference: a document is the JSON file
// firestore/<path>.json under the local data folder; its subcollections are folders beside it,
// firestore/<path>/<subcollection>/.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, FirebaseFirestore.checkPath(path + "/" + collectionPath, 1));
    }

    /**
     * Succeeds with the document; a document missing from an existing collection folder gives a
     * snapshot whose exists() is false; fails when the collection folder is absent too.
     */
    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        try {
            source.setResult(read());
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    DocumentSnapshot read() throws Exception {
        File file = new File(FirebaseFirestore.folder(), path + ".json");
        if (file.isFile()) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return new DocumentSnapshot(firestore, this, new JSONObject(text));
        }
        if (file.getParentFile().isDirectory()) return new DocumentSnapshot(firestore, this, null);
        throw new FileNotFoundException("No document at firestore/" + path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
