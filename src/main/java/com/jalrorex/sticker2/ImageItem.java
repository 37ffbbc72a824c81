/*
 * Holds the display name of one grid tile.
 */
package com.jalrorex.sticker2;

public class ImageItem {
    public String name;
}
