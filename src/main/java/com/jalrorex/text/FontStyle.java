package com.jalrorex.text;

/**
 * Plain holder. The ints start at zero, fontPath and text at null until they are set.
 */
public class FontStyle {
    public int styleNumber;
    public String fontPath;
    public String text;
    public int startColor, endColor, shadowColor;
}
