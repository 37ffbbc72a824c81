/*
 * Lets a caller close an open UI element, such as a dialog, with one call.
 */
package com.jalrorex.utils;

public interface Dismissible {

    public void dismiss();
}
