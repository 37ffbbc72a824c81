package com.jalrorex.ui.custom;

import android.os.Build;

import com.stickotext.pro.R;

/**
 * The meme templates MGridActivity shows, and whether the platform can draw emoji.
 */
public class ImageResourceIds {

    /**
     * Template drawables in grid order; a grid cell's position indexes this array.
     */
    public static Integer[] getAll() {
        return new Integer[]{R.drawable.m_101, R.drawable.m_102, R.drawable.m_103,
                R.drawable.m_104, R.drawable.m_105, R.drawable.m_106};
    }

    /**
     * Emoji above U+FFFF need the colour emoji font, which Android ships from 4.4 (KitKat) on.
     */
    public static boolean isEmojiSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
