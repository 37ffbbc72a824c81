/*
 * Callback that receives the category index and app index of a new selection.
 */
package com.jalrorex.newux;

public interface SelectionListener {
    public void onSelectionChanged(int categoryIndex, int appIndex);
}
