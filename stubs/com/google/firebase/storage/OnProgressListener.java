// Stand-in for Firebase Storage's OnProgressListener: called on the main thread as a local copy
// from the data folder advances.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
