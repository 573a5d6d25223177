/*
 * Declares a dialog fragment type that adds nothing to f.
 */
package com.calvetec.batteryrepairlife.dialogs;

import android.support.v4.app.f;

public class StatusDialog extends f {
}
