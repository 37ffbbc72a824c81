/*
 * Describes one sticker pack for the browser: its title, paths built from one base folder, grid
 * sizing, and whether it comes from another package. It is Serializable so lists of packs can
 * travel in a fragment's argument bundle.
 */
package com.jalrorex.sticker2;

import com.jalrorex.utils.StickerSet;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerInfo implements Serializable {

    /**
     * basePath is concatenated as is, so it needs a trailing separator. For example "packs/a/"
     * gives "packs/a/ic_banner.png" and "packs/a/1.png".
     */
    public StickerInfo(String basePath, String title, int span, int type) {
        this.title = title;
        this.bannerPath = basePath + "ic_banner.png";
        this.folderPath = basePath; 
        this.thumbnailPath = folderPath + "1.png";
        this.span = span;
        this.type = type;
    }

    public ArrayList<StickerSet> stickers = new ArrayList<StickerSet>();
    public String bannerPath;
    public String title;
    public int position;
    public int count;
    public String description = "";

    public int span = 1;
    public int type = 0;
    public boolean external = false;
    public int rows = 1;
    public int height;
    public int width;
    public int margin;
    public int padding;
    public String folderPath;
    public String thumbnailPath;
    public String packageName;
    public int kind;

    public void setPackageInfo(String packageName, String description) {
        this.packageName = packageName;
        this.description = description;
        // Any package name other than "self" marks the pack as external. packageName must not be
        // null, since equals is called on it.
        external = !packageName.equals("self");
    }
}
