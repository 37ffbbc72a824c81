/*
 * Pairs a sticker file, null until assigned, with its list position.
 */
package com.wellelor.ui;

import java.io.File;

public class StickerFileEntry {
    public File file = null;
    public int position;
}
