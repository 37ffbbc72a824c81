package com.jalrorex.ui.custom;

import android.content.Context;

/**
 * The emoji grid with the text preview's starting smile and message.
 */
public class SmileConstants extends EmojiAdapter {

    /** U+1F60A, the smiling face with smiling eyes. */
    public static final String DEFAULT_SMILE = "\uD83D\uDE0A";
    public static final String DEFAULT_MESSAGE = "Hello";

    public SmileConstants(Context context) {
        super(context);
    }
}
