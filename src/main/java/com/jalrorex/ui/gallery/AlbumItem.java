/*
 * Holds one album's display name and its cover image path.
 */
package com.jalrorex.ui.gallery;

public class AlbumItem {
    public String albumName;
    public String coverPath;
}
