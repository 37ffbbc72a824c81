// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase): the
// database is one JSON tree read from <stubs.data>/database.json, where the data folder is the
// system property stubs.data (default stubs/data). The file is read afresh for each listener, so
// a listener sees the file as it is when added.
package com.google.firebase.database;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONTokener;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** Accepted; the local tree is always at hand. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(DatabaseReference.normalize(path));
    }

    static File file() {
        return new File(System.getProperty("stubs.data", "stubs/data"), "database.json");
    }

    /** The whole tree as org.json values; null when the file is absent (an empty database). */
    static Object readTree() throws IOException, JSONException {
        File f = file();
        if (!f.isFile()) return null;
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) return null;
        return new JSONTokener(text).nextValue();
    }
}
