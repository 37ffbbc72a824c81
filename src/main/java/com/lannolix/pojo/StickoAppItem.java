/*
 * Describes one sticker app with its category, storage paths, source package and tabs, and orders
 * apps by index.
 */
package com.lannolix.pojo;

import com.jalrorex.utils.StickerSet;

import java.io.Serializable;
import java.util.ArrayList;

public class StickoAppItem implements Serializable, Comparable<StickoAppItem> {

    public static final String PACKAGE_SELF = "self";

    public static final int IMAGE_TYPE_STICKER = 0;
    public static final int IMAGE_TYPE_SAYERI_JOKE = 1;
    public static final int IMAGE_TYPE_CUSTOM_EMOJI = 2;

    public static final int STORAGE_VERSION = 2;

    public String mID = "general";
    public int count = 1;
    public int type = IMAGE_TYPE_STICKER;
    public String mStickerURL;
    public String mImagePath;
    public String appName;
    public String catName;
    public String pack = PACKAGE_SELF;
    public String iconURL;
    public boolean external = false;
    public int glass = 1;
    public int index;
    public ArrayList<StickerSet> mTabs = new ArrayList<>();
    public boolean display = true;

    public void setData(String catName, String appName) {
        this.catName = catName;
        this.appName = appName;
        // Paths derive from STORAGE_VERSION, mID and appName, so mID must be set before this call;
        // e.g. mID "general" and appName "cats" give "2/general/cats/",
        // "2/general/cats/ic_card.png" and "2/general/cats/1.png".
        this.mStickerURL =  STORAGE_VERSION + "/" + this.mID + "/" + appName + "/";
        this.mImagePath = this.mStickerURL + "ic_card.png";
        this.iconURL = this.mStickerURL + "1.png";
    }

    public int lip, dress, eye, leg, hand, hair, face;
    public String date;

    public void setPack(String pack) {
        this.pack = pack;
        // Any pack other than "self" marks the item external; a null pack throws
        // NullPointerException here.
        external = !pack.equals(StickoAppItem.PACKAGE_SELF);
    }

    @Override
    public int compareTo(StickoAppItem o) {
        // Same ordering as the other items: ascending index, 0 when equal.
        if (index == o.index) {
            return 0;
        }
        if (index > o.index) {
            return 1;
        } else {
            return -1;
        }
    }
}
