/*
 * Finds a folder under the app's private files directory, at "mystickers/…", that still has room.
 * It tries numbered siblings in turn and recurses to the next index whenever a folder is full or
 * any step throws. A folder that does not exist yet is created and returned at once. Sticker
 * folders hold up to 30 entries and pack folders up to 5.
 */
package com.jalrorex.ui.custom;

import android.content.Context;

import java.io.File;

public class StickerDirectories {

    public static File findStickerDirectory(Context c, String prefix, int index) {
        String path;
        // Index 0 uses the bare prefix and later indexes add a suffix. For example, if "emoji" is
        // full, the search moves on to "emoji_1", then "emoji_2".
        if (index > 0) {
            path = prefix + "_" + index;
        } else {
            path = prefix;
        }

        try {
            File mediaStorageDir = new File(c.getFilesDir() + "/mystickers/" + path + "/");

            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
                return mediaStorageDir;
            } else {
                // `listFiles` counts both files and subfolders. At 30 or more entries the search
                // moves to the next index.
                if (mediaStorageDir.listFiles().length < 30) {
                    return mediaStorageDir;
                } else {
                    return findStickerDirectory(c, prefix, ++index);
                }
            }
        } catch (Exception e) {
            // `listFiles` returns null when the path is not a readable directory. The resulting
            // exception, like any other failure here, moves the search on to the next index.
            return findStickerDirectory(c, prefix, ++index);
        }

    }

    public static File findPackDirectory(Context c, String prefix, int index) {
        // Unlike sticker folders, packs always carry a suffix, even at index 0, for example
        // "pack_0".
        String path = prefix + "_" + index;

        try {
            File mediaStorageDir = new File(c.getFilesDir() + "/mystickers/" + path + "/");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
                return mediaStorageDir;
            } else {
                if (mediaStorageDir.listFiles().length < 5) {
                    return mediaStorageDir;
                } else {
                    return findPackDirectory(c, prefix, ++index);
                }
            }
        } catch (Exception e) {
            return findPackDirectory(c, prefix, ++index);
        }

    }


}
