/*
 * Builds the alert that reports the problems a check found and offers to fix them: Fix hands
 * control to the ContinueListener and Cancel to the Refreshable, both given through the setters
 * before the dialog is used.
 */
package com.calvetec.batteryrepairlife.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.f;

import com.calvetec.batteryrepairlife.ContinueListener;
import com.calvetec.batteryrepairlife.R;
import com.calvetec.batteryrepairlife.Refreshable;

public class CalibrationDialog extends f {

    /**
     * Both must be set before a button is clicked, or that click throws a NullPointerException; as
     * plain fields they are not kept when the framework rebuilds the dialog.
     */
    private ContinueListener continueListener;
    private Refreshable refreshable;

    public void setContinueListener(ContinueListener continueListener) {
        this.continueListener = continueListener;
    }

    public void setRefreshable(Refreshable refreshable) {
        this.refreshable = refreshable;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any of these AlertDialog buttons also dismisses the dialog after its listener runs.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.problems_title);
        dialog.setMessage(R.string.problems_found);
        dialog.setPositiveButton(R.string.fix, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                continueListener.onContinue();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                refreshable.refresh();
            }
        });
        return dialog.create();
    }
}
