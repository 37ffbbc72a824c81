/*
 * Unpacks a zip file entry by entry into a destination folder. It creates that folder and any
 * parent folders an entry needs, then copies each file entry's bytes through one shared 8 KB
 * buffer.
 */
package com.jalrorex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks zip archives. */
public class ZipUtils {

    /**
     * Extracts every entry of the archive into destDir, keeping the entries' folders.
     */
    public static void extract(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir).getCanonicalFile();
        // If the destination is missing and cannot be created, extraction stops before the archive
        // is opened.
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("cannot create " + dest);
        }
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dest, entry.getName()).getCanonicalFile();
                if (entry.isDirectory()) {
                    // Directory entries carry no bytes, so they only create their folder.
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    // ZipInputStream's read returns only the current entry's bytes and signals its
                    // end, so this loop stops at each entry and getNextEntry moves on to the next
                    // one.
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
