// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseReference): a path
// into the local JSON tree (see FirebaseDatabase). Listeners get a DataSnapshot of the subtree at
// that path, posted to the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    static String normalize(String path) {
        if (path == null) throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        return path.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
    }

    public DatabaseReference child(String pathString) {
        String child = normalize(pathString);
        if (child.isEmpty()) return this;
        return new DatabaseReference(path.isEmpty() ? child : path + "/" + child);
    }

    public String getKey() {
        if (path.isEmpty()) return null;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Accepted; the local tree is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    /** Delivers the current value once; the local tree does not change while the app runs. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        deliver(listener);
        return listener;
    }

    /** Accepted; a listener hears the tree once, when it is added. */
    public void removeEventListener(ValueEventListener listener) {
    }

    private void deliver(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object tree;
                try {
                    tree = FirebaseDatabase.readTree();
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(
                            "Cannot read " + FirebaseDatabase.file() + ": " + e.getMessage()));
                    return;
                }
                DataSnapshot root = new DataSnapshot(null, tree);
                listener.onDataChange(path.isEmpty() ? root : root.child(path));
            }
        });
    }
}
