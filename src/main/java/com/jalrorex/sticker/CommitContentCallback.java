/*
 * Receives rich content committed by a keyboard, together with the MIME types the editor
 * advertised.
 */
package com.jalrorex.sticker;

import android.os.Bundle;

import androidx.core.view.inputmethod.InputContentInfoCompat;

public interface CommitContentCallback {
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo,
                                   int flags, Bundle opts, String [] contentMimeTypes);
}
