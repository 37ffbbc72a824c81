package com.vm.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A sticker pack kept in a folder on the device: its sticker files and tray icons, and whether
 * WhatsApp reports it added.
 */
public class StickerPack implements Serializable {
    public String identifier;
    public String name;
    public File folder;
    public ArrayList<File> stickerFiles = new ArrayList<>();
    public ArrayList<File> trayIcons = new ArrayList<>();
    public boolean added = false;

    public StickerPack(String identifier, String name, File folder) {
        this.identifier = identifier;
        this.name = name;
        this.folder = folder;
    }

    public int getStickerCount() {
        return stickerFiles == null ? 0 : stickerFiles.size();
    }
}
