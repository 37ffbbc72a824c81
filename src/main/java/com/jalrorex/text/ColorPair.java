/*
 * Mutable pair of colour ints; the constructor takes the background first, then the foreground.
 */
package com.jalrorex.text;

public class ColorPair {
    public int background;
    public int foreground;

    public ColorPair (int bg, int fg) {
        background = bg;
        foreground = fg;
    }
}
