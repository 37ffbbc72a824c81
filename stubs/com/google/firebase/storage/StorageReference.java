// Stand-in for Firebase Storage's StorageReference: a path names the file storage/<path> under the
// local data folder. getMetadata hashes the file's bytes; getFile copies it, reporting progress.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        String joined = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(joined);
    }

    /** The path from the bucket's root, starting with "/". */
    public String getPath() {
        return "/" + path;
    }

    File file() {
        return new File(FirebaseStorage.folder(), path);
    }

    /** Fails when the file is absent; the md5 hash is that of the file's bytes. */
    public Task<StorageMetadata> getMetadata() {
        TaskCompletionSource<StorageMetadata> source = new TaskCompletionSource<>();
        File file = file();
        if (!file.isFile()) {
            source.setException(new FileNotFoundException("Object does not exist at location: " + getPath()));
            return source.getTask();
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) md5.update(buffer, 0, n);
            source.setResult(new StorageMetadata(md5.digest()));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** The copy runs on the main thread after the caller has added its listeners. */
    public FileDownloadTask getFile(File destinationFile) {
        final FileDownloadTask task = new FileDownloadTask(file(), destinationFile, getPath());
        new Handler(Looper.getMainLooper()).post(task::run);
        return task;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && ((StorageReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
