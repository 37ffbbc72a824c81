/*
 * Handles one broadcast action: "shree_ganesh_get_stickers" makes AdConsent fetch stickers, and
 * any other action is ignored.
 */
package com.jalrorex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StickerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        // The constant comes first, so a null action simply fails to match.
        if ("shree_ganesh_get_stickers".equals(intent.getAction())) {
            AdConsent.getInstance(context).getStickers(context);
        }
    }
}
