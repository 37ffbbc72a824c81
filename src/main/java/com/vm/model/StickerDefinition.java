package com.vm.model;

/**
 * One style of the sticko-text overlays: images 0..count-1 under
 * {item path}/{dirName}/stickotext/{style}/.
 */
public class StickerDefinition {
    public String dirName;
    public String style;
    public int count;

    public StickerDefinition(String dirName, String style, int count) {
        this.dirName = dirName;
        this.style = style;
        this.count = count;
    }
}
