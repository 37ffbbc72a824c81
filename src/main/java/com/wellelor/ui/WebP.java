package com.wellelor.ui;

import android.graphics.Bitmap;
import android.os.Build;

import java.io.IOException;
import java.io.OutputStream;

public class WebP {
    /**
     * quality runs from 0 to 100. From API 15 the platform encoder is used. Older
     * versions fall back to the native encode, and a write failure is only printed.
     */
    public static void writeWebP(Bitmap bitmap, int quality, OutputStream outputStream) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, quality, outputStream);
            return;
        }
        try {
            outputStream.write(encode(bitmap, quality));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static native byte[] encode(Bitmap bitmap, int quality);
}
