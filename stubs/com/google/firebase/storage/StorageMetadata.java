// Stand-in for Firebase Storage's StorageMetadata: the md5 hash of a file in the local data
// folder's storage/.
package com.google.firebase.storage;

import android.util.Base64;

public class StorageMetadata {
    private final byte[] md5;

    StorageMetadata(byte[] md5) {
        this.md5 = md5;
    }

    /** Base64 of the MD5 digest of the file's bytes, as the service gives it. */
    public String getMd5Hash() {
        return Base64.encodeToString(md5, Base64.NO_WRAP);
    }
}
