/*
 * Builds a title-less dialog, without showing it, that holds a spinner in a horizontal
 * LinearLayout. A text is added beside the spinner only when the message is non-empty. The caller
 * shows and dismisses the dialog. Back cannot cancel it, so it stays up until dismissed.
 */
package com.sybetec.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog: a spinner, with the message beside it when one is given.
 */
public class CustomProgressDialogue {

    public static Dialog getProgressDialogue(Context context, String message) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        // Padding is given in raw pixels, not density-independent units.
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
        }
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        return dialog;
    }
}
