package com.jalrorex.ui.custom;

import android.content.Context;

/**
 * The editors' tool panel; it keeps the screen's context.
 */
public class FilterAdapter {

    private Context context;

    public FilterAdapter(Context context) {
        this.context = context;
    }
}
