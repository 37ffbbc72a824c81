package com.vm.model;

import java.io.File;

/**
 * A pack downloaded from Storage and unpacked into its own folder, served to WhatsApp by
 * SPContentProvider. The version is the pack's image data version.
 */
public class DownloadedPack extends StickerPack {
    public String publisher;
    public String playStoreLink;
    private final String version;

    public DownloadedPack(String identifier, String name, File folder, String publisher,
                          String playStoreLink, String version) {
        super(identifier, name, folder);
        this.publisher = publisher;
        this.playStoreLink = playStoreLink;
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
