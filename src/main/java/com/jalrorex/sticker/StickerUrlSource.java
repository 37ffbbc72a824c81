/*
 * Supplies the fixed set of remote sticker image addresses as StickerUrl objects. getStickerUrls
 * is static and keeps no state between calls: it builds a local string array, wraps each string in
 * order, and returns the result.
 */
package com.jalrorex.sticker;

import java.util.ArrayList;
import java.util.List;

public class StickerUrlSource {
    /**
     * Everything is rebuilt on each call, so every call costs a new array, 30 new StickerUrl
     * objects and a new list.
     */
    public static List<StickerUrl> getStickerUrls(){
        // Thirty entries, and their order here is the order of the returned list; the first two
        // strings are identical, so that address appears twice in the result.
        String [] urls = {
          "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F7.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F7.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F8.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F9.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F6.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F12.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F13.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F0.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F28.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F11.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F2.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F1.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F3.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F4.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F5.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F14.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F15.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F19.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F20.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F21.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F22.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F23.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F24.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F26.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F27.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F29.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F30.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F31.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F10.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER",
                "https://firebasestorage.googleapis.com/v0/b/sticker-bucket.example/o/2%2Fgb%2F18.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER"
        };
        // A new list on every call means one caller's changes never show up in another caller's
        // result.
        List<StickerUrl> stickerUrls = new ArrayList<>();
        // Copies in array order, one StickerUrl per string with no filtering or de-duplication, so
        // the result size equals urls.length, which is 30 here.
        for (int i=0;i<urls.length;i++){
            stickerUrls.add(new StickerUrl(urls[i]));
        }
        // Returned as a plain ArrayList, so callers may add, remove or reorder entries.
        return stickerUrls;
    }
}
