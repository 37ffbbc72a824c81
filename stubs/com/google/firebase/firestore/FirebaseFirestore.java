// Stand-in for Firebase Firestore (com.google.firebase.firestore.FirebaseFirestore): reads documents
// from the local data folder, <stubs.data>/firestore/<collection>/<document>.json, where a
// collection is a folder. The data folder is the system property stubs.data (default stubs/data).
package com.google.firebase.firestore;

import java.io.File;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, checkPath(collectionPath, 1));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, checkPath(documentPath, 0));
    }

    /** Folder of the collections, read at each call so that the property can change. */
    static File folder() {
        return new File(System.getProperty("stubs.data", "stubs/data"), "firestore");
    }

    /** A collection path has an odd number of segments, a document path an even one. */
    static String checkPath(String path, int parity) {
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("Path must be a non-empty string");
        String trimmed = path.replaceAll("^/+|/+$", "");
        String[] segments = trimmed.split("/");
        for (String s : segments) {
            if (s.isEmpty()) throw new IllegalArgumentException("Invalid path (" + path + "): it has an empty segment");
        }
        if (segments.length % 2 != parity) {
            throw new IllegalArgumentException("Invalid " + (parity == 1 ? "collection" : "document")
                    + " reference. It must have an " + (parity == 1 ? "odd" : "even")
                    + " number of segments, but " + path + " has " + segments.length);
        }
        return trimmed;
    }
}
