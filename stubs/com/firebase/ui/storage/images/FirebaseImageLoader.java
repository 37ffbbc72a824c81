// Stand-in for FirebaseUI's FirebaseImageLoader (com.firebase.ui.storage.images): a Glide 3 model
// loader that streams a Storage file from the local data folder, <stubs.data>/storage/<path>.
package com.firebase.ui.storage.images;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FirebaseImageLoader implements StreamModelLoader<StorageReference> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(StorageReference reference, int width, int height) {
        return new FirebaseStorageFetcher(reference);
    }

    private static class FirebaseStorageFetcher implements DataFetcher<InputStream> {
        private final StorageReference reference;
        private InputStream stream;

        FirebaseStorageFetcher(StorageReference reference) {
            this.reference = reference;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            File file = new File(System.getProperty("stubs.data", "stubs/data"), "storage" + reference.getPath());
            stream = new FileInputStream(file);
            return stream;
        }

        @Override
        public void cleanup() {
            if (stream == null) return;
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public String getId() {
            return reference.getPath();
        }

        /**
         * Does nothing here; FirebaseUI's fetcher cancels a Storage download that is still in
         * progress.
         */
        @Override
        public void cancel() {
        }
    }
}
