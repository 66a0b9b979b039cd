/*
 * Builds a spinner-style progress dialog with a fixed message that neither a back press nor a
 * touch outside can dismiss, and keeps it in a public field so callers can reach it.
 */
package com.lornetro.vion.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class IconSendDialog extends DialogFragment {
    public ProgressDialog progressDialog;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Getting Icons Ready for Send");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
