/*
 * Holds a pack's fixed metadata in final fields set by the constructor, plus two store links and a
 * sticker list that may be set later.
 */
package com.jalrorex.sapp;

import java.util.ArrayList;
import java.util.List;

/** A pack's metadata as the content provider reports it to WhatsApp, with its stickers. */
public class StickerPack {
    public final String identifier;
    public final String name;
    public final String publisher;
    public final String trayImageFile;
    public final String publisherEmail;
    public final String publisherWebsite;
    public final String privacyPolicyWebsite;
    public final String licenseAgreementWebsite;
    public final String imageDataVersion;
    public final boolean avoidCache;
    /**
     * Not final and not in the constructor; left null until a caller assigns them.
     */
    public String androidPlayStoreLink;
    public String iosAppStoreLink;
    /**
     * Starts empty, so getStickers returns a list even before setStickers is called.
     */
    private List<StickerFile> stickers = new ArrayList<>();

    public StickerPack(String identifier, String name, String publisher, String trayImageFile,
                       String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
                       String licenseAgreementWebsite, String imageDataVersion, boolean avoidCache) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.imageDataVersion = imageDataVersion;
        this.avoidCache = avoidCache;
    }

    public void setStickers(List<StickerFile> stickers) {
        // Keeps the caller's list itself without copying, so later changes to it show through
        // getStickers; passing null makes getStickers return null.
        this.stickers = stickers;
    }

    public List<StickerFile> getStickers() {
        return stickers;
    }
}
