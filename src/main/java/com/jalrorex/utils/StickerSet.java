/*
 * Serializable holder for one sticker set: a name, paths derived from a base path, a key, and
 * optional code points with an icon resource for built-in emoji sets.
 */
package com.jalrorex.utils;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerSet implements Serializable {
	public String name;
	public String stickerPath;
	public String dStickerPath;
	public String firstStickerPath;
	public String basePath;
	public String key;
	public int kind;
	public int size;
	public int iconResId;
	public ArrayList<String> names = new ArrayList<>();
	public ArrayList<Integer> codePoints = new ArrayList<>();

	/**
	 * Paths are derived once from basePath; for example "x/" gives "x/sticker/", "x/dsticker/" and
	 * "x/sticker/1.png".
	 */
	public StickerSet (int kind, int size, String name, String basePath, String key) {
		this.kind = kind;
		this.size = size;
		this.name = name;
		this.basePath = basePath;
		stickerPath = this.basePath + "sticker/";
		dStickerPath = this.basePath + "dsticker/";
		firstStickerPath = stickerPath + "1.png";
		this.key = key;
	}

	public void setCodePoints(ArrayList<Integer> codePoints, int iconRes) {
		this.codePoints = codePoints;
		this.iconResId = iconRes;
	}
};
