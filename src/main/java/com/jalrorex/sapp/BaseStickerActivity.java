/*
 * Abstract base activity for the pack screens; it adds no behaviour itself and only nests an error
 * dialog fragment.
 */
package com.jalrorex.sapp;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the pack screens, with the dialog they show when a pack cannot be added.
 */
public abstract class BaseStickerActivity extends AppCompatActivity {

    /** A titled message with an OK button. */
    public static class ErrorDialog extends DialogFragment {
        private static final String ARG_TITLE = "title_res";
        private static final String ARG_MESSAGE = "message";

        /**
         * Title and message go into the arguments Bundle so the dialog is rebuilt with them after
         * recreation; titleRes must be a string resource id.
         */
        public static ErrorDialog newInstance(int titleRes, String message) {
            ErrorDialog dialog = new ErrorDialog();
            Bundle args = new Bundle();
            args.putInt(ARG_TITLE, titleRes);
            args.putString(ARG_MESSAGE, message);
            dialog.setArguments(args);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Throws IllegalStateException if the fragment was made without arguments, so create
            // it through newInstance.
            Bundle args = requireArguments();
            // The OK button only dismisses the dialog.
            return new AlertDialog.Builder(requireActivity())
                    .setTitle(args.getInt(ARG_TITLE))
                    .setMessage(args.getString(ARG_MESSAGE))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss())
                    .create();
        }
    }
}
