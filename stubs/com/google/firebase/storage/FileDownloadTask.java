// Stand-in for Firebase Storage's FileDownloadTask: copies a file of the local data folder's
// storage/ to the destination file, reporting progress per block.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    private final File from;
    private final File to;
    private final String path;

    FileDownloadTask(File source, File destination, String path) {
        this.from = source;
        this.to = destination;
        this.path = path;
    }

    void run() {
        if (!from.isFile()) {
            completion.setException(new FileNotFoundException("Object does not exist at location: " + path));
            return;
        }
        long total = from.length();
        long done = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[256];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                reportProgress(new TaskSnapshot(done, total));
            }
        } catch (Exception e) {
            completion.setException(e);
            return;
        }
        completion.setResult(new TaskSnapshot(done, total));
    }

    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
