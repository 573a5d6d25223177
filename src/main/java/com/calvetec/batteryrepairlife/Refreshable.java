/*
 * Callback that CalibrationDialog runs when its Cancel button is clicked.
 */
package com.calvetec.batteryrepairlife;

public interface Refreshable {

    void refresh();
}
