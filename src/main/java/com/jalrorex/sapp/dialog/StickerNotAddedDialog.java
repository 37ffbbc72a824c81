/*
 * Builds a one-message alert whose only button dismisses the dialog.
 */
package com.jalrorex.sapp.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.stickotext.pro.R;

/**
 * Told when WhatsApp returns from the add request without adding the pack.
 */
public class StickerNotAddedDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws when the fragment is detached, so the builder never gets a null
        // context.
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.add_pack_fail_prompt_update_whatsapp)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
