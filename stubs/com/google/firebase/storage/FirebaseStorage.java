// Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage): reads files from the
// local data folder, <stubs.data>/storage/<path>. The data folder is the system property
// stubs.data (default stubs/data); every bucket reads the same folder.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public static FirebaseStorage getInstance(String url) {
        return getInstance();
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** Folder of the stored files, read at each call so that the property can change. */
    static File folder() {
        return new File(System.getProperty("stubs.data", "stubs/data"), "storage");
    }
}
