/*
 * A callback that hands a single token string back to its caller.
 */
package com.jalrorex.utils;

public interface TokenCallback {

    public void onToken(String token);
}
