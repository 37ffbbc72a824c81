package com.jalrorex.text;

/**
 * Plain holder. The ints start at zero and fontPath at null until they are set.
 */
public class FontStyle {
    public int styleNumber;
    public String fontPath;
    public int startColor, endColor, shadowColor;
}
