package com.jalrorex.sapp;

import java.util.List;

/** One sticker of a pack as the content provider reports it: file name and emojis. */
public class StickerFile {
    public final String fileName;
    public final List<String> emojis;

    public StickerFile(String fileName, List<String> emojis) {
        this.fileName = fileName;
        this.emojis = emojis;
    }
}
