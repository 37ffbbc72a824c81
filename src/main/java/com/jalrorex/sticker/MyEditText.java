/*
 * Edit text that tells keyboards it accepts PNG, GIF, JPEG and WebP images and forwards any
 * content a keyboard commits to a CommitContentCallback. onCreateInputConnection advertises those
 * MIME types on the EditorInfo and wraps the default connection, so each commit reaches the
 * callback along with the same type list.
 */
package com.jalrorex.sticker;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public class MyEditText extends AppCompatEditText {

    private CommitContentCallback commitListener;
    private String [] contentMimeTypes = {"image/png", "image/gif", "image/jpeg", "image/webp"};
    public MyEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        final InputConnection ic = super.onCreateInputConnection(editorInfo);
        EditorInfoCompat.setContentMimeTypes(editorInfo, contentMimeTypes);
        final InputConnectionCompat.OnCommitContentListener callback = new InputConnectionCompat.OnCommitContentListener() {
            @Override
            public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int i, Bundle bundle) {
                // commitListener has to be set through setCommitContentListner before a keyboard
                // commits content, because it is called here without a null check.
                return commitListener.onCommitContent(inputContentInfo, i, bundle, contentMimeTypes);
            }
        };
        return InputConnectionCompat.createWrapper(ic, editorInfo, callback);
    }

    public void setCommitContentListner(CommitContentCallback callback){
        commitListener = callback;
    }
}
