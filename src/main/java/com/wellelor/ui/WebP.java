package com.wellelor.ui;

import android.graphics.Bitmap;
import android.os.Build;

import java.io.IOException;
import java.io.OutputStream;

public class WebP {
    /**
     * i is the compression quality, from 0 to 100. From API 15 the platform encoder is used. Older
     * versions fall back to the native encode, and a write failure is only printed.
     */
    public static void writeWebP(Bitmap bitmap, int i, OutputStream outputStream) {
        if (Build.VERSION.SDK_INT >= 15) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, i, outputStream);
            return;
        }
        try {
            outputStream.write(encode(bitmap, i));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static native byte[] encode(Bitmap bitmap, int i);
}
