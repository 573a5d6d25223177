/*
 * Shows an information alert that calibration is complete, with one OK button that only dismisses
 * it because its listener is null.
 */
package com.calvetec.batteryrepairlife.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.f;

import com.calvetec.batteryrepairlife.R;

public class FinalDialog extends f {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.info);
        dialog.setMessage(R.string.calibration_complete);
        dialog.setPositiveButton(R.string.ok, null);
        return dialog.create();
    }
}
