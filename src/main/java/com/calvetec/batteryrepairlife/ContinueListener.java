/*
 * Callback that CalibrationDialog runs when its Fix button is clicked.
 */
package com.calvetec.batteryrepairlife;

public interface ContinueListener {

    void onContinue();
}
