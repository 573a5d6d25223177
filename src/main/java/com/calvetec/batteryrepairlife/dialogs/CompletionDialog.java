/*
 * Shows an information alert saying every cell is healthy, with a single OK button whose null
 * listener means a click only dismisses it.
 */
package com.calvetec.batteryrepairlife.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.f;

import com.calvetec.batteryrepairlife.R;

public class CompletionDialog extends f {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.info);
        dialog.setMessage(R.string.all_healthy);
        dialog.setPositiveButton(R.string.ok, null);
        return dialog.create();
    }
}
