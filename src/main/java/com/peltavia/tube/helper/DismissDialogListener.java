/*
 * Click listener that cancels the dialog it was built with. The prompt dialog's dismiss button
 * uses it.
 */
package com.peltavia.tube.helper;

import android.app.AlertDialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final AlertDialog dialog;

    DismissDialogListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.cancel();
    }
}
