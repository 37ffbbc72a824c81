package com.jalrorex.sapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.stickotext.pro.R;

/**
 * A pack screen that asks WhatsApp to add a pack served by one of this app's content providers.
 * WhatsApp answers in onActivityResult with request code ADD_PACK.
 */
public abstract class AddStickerPackActivity extends BaseStickerActivity {
    public static final int ADD_PACK = 200;

    protected void addStickerPackToWhatsApp(String authority, String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", authority);
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }
}
