/*
 * Drives MainActivity under Robolectric and checks its calibration fragment from outside: helpers
 * open a fresh activity, click the calibrate button, step or drain the main looper, and read back
 * the 120 cells' drawables, the button text, layout visibility, the preference flags and dialog
 * fragments found by tag. Tests seed key1 or key2 before open() where they need them. The ad loads
 * at once with no network behind it, and the activity's pause and resume stand for leaving to the
 * ad and coming back.
 */
package com.calvetec.batteryrepairlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.calvetec.batteryrepairlife.dialogs.CalibrationDialog;
import com.calvetec.batteryrepairlife.dialogs.CompletionDialog;
import com.calvetec.batteryrepairlife.dialogs.FinalDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Replaced on each open(), so after a second open() the helpers act only on the new activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CalibrationFragment fragment;

    /**
     * The flags key1 and key2 live in this file; commit() writes them at once, so a following
     * open() sees them.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.calvetec.batteryrepairlife", Context.MODE_PRIVATE);
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the fragment is the
     * one MainActivity added to android.R.id.content.
     */
    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        fragment = (CalibrationFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Button button() {
        return activity.findViewById(R.id.buttonCalibrate);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    // The drawable that cell i (0-based) shows.
    private int cell(int i) {
        // Robolectric's shadow records the resource a drawable was loaded from, so the result
        // compares directly with R.drawable ids.
        return shadowOf(fragment.indicators.get(i).getDrawable()).getCreatedFromResId();
    }

    /**
     * Assumes 120 cells at indexes 0 to 119; right after a reset, count(R.drawable.neutral) gives
     * 120.
     */
    private int count(int drawable) {
        int n = 0;
        for (int i = 0; i < 120; i++) {
            if (cell(i) == drawable) {
                n++;
            }
        }
        return n;
    }

    // Runs animation frames until the check has reached cell index.
    private void stepTo(int index) {
        while (fragment.index < index) {
            // runOneTask runs a single queued task, so the check stops as soon as index reaches
            // the target instead of running to its end as idle() does.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private void idle() {
        // Runs the tasks already due on the main looper; the tests use it to let a started check,
        // fix or reset finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog(String tag) {
        // Precondition: a fragment with this tag is already in the manager, otherwise the lookup
        // gives null and getDialog() throws a NullPointerException.
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * With fresh preferences key1 is false, so this first check ends with faulty cells and the fix
     * dialog under the tag dialogue.
     */
    private void runFirstCheck() {
        open();
        button().performClick();
        idle();
    }

    @Test
    public void opensOnFirstLayoutUntilACheckWasStarted() {
        open();
        assertEquals(View.VISIBLE, visibility(R.id.firstlayout));
        assertEquals(View.INVISIBLE, visibility(R.id.counterlayout));

        // Once a check has been recorded in key2, a fresh activity opens on the counter layout
        // instead of the first layout.
        prefs().edit().putBoolean("key2", true).commit();
        open();
        assertEquals(View.INVISIBLE, visibility(R.id.firstlayout));
        assertEquals(View.VISIBLE, visibility(R.id.counterlayout));
    }

    // The fragment's view is destroyed and made again, as on a tab switch.
    private void reattach() {
        // commitNow runs each transaction at once, so the view is really destroyed and rebuilt
        // before the button is clicked.
        activity.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    private boolean finalDialogShown() {
        // show() on a dialog fragment commits asynchronously, so pending transactions run first or
        // a just-shown dialog would not be found by tag.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentByTag("dialogue finale") != null;
    }

    @Test
    public void calibrateRunsTheCheckOverEveryCell() {
        open();
        // Reattaching first proves the check still drives the cells of a rebuilt view.
        reattach();
        button().performClick();
        // The ad here reports loaded straight from its load call, so adLoaded is already set when
        // performClick returns.
        assertTrue(fragment.adLoaded);
        assertTrue(prefs().getBoolean("key2", false));
        assertEquals(View.VISIBLE, visibility(R.id.counterlayout));
        assertEquals(R.drawable.checking_icon, cell(0));

        // At index 60 cells 0 to 59 are done, cell 60 is being checked and the rest are untouched;
        // 60 of 120 gives the [50%] label.
        stepTo(60);
        assertEquals(R.drawable.healthy_icon, cell(0));
        assertEquals(R.drawable.checking_icon, cell(60));
        assertEquals(R.drawable.neutral, cell(61));
        assertEquals("[50%]", button().getText().toString());

        // A pause and resume during a check must neither show the final dialog nor reset cells
        // already checked.
        controller.pause().resume();
        assertFalse(finalDialogShown());
        assertEquals(R.drawable.healthy_icon, cell(0));

        // A click during a running check must not restart it: index stays at 60 instead of going
        // back to 0.
        button().performClick();
        assertEquals(60, fragment.index);

        idle();
        assertEquals(120, fragment.index);
        assertEquals(0, count(R.drawable.checking_icon) + count(R.drawable.neutral));
        assertEquals("[100%]", button().getText().toString());
    }

    @Test
    public void firstCheckFindsFaultyCellsAndOffersTheFix() {
        runFirstCheck();
        int inactive = count(R.drawable.inactive);
        int low = count(R.drawable.low_icon);
        // The faulty counts vary between runs, so only their ranges are checked; healthy is what
        // is left, e.g. 120 - 3 - 5 = 112.
        assertTrue(inactive >= 1 && inactive <= 5);
        assertTrue(low >= 1 && low <= 8);
        assertEquals(120 - inactive - low, count(R.drawable.healthy_icon));
        assertTrue(activity.getFragmentManager().findFragmentByTag("dialogue") instanceof CalibrationDialog);
        assertTrue(dialog("dialogue").isShowing());
    }

    private AlertDialog fixAll() {
        runFirstCheck();
        AlertDialog calibration = dialog("dialogue");
        // Fix goes through the dialog's ContinueListener, which starts the repair shown by the
        // fixing_problems label below.
        calibration.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An AlertDialog button dismisses through a queued message, so tasks run one at a time
        // until it is gone, while the repair is still running for the label check.
        while (calibration.isShowing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(activity.getString(R.string.fixing_problems), button().getText().toString());
        idle();
        // The last-step dialog is taken as the most recently shown AlertDialog, so nothing may
        // show another one after it.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void fixHealsTheFaultyCellsAndAsksForTheLastStep() {
        AlertDialog lastStep = fixAll();
        assertEquals(120, count(R.drawable.healthy_icon));
        // key1 set by a fix is what makes a later check find every cell healthy.
        assertTrue(prefs().getBoolean("key1", false));
        assertEquals(activity.getString(R.string.calibrate), button().getText().toString());

        ShadowAlertDialog shadow = Shadow.extract(lastStep);
        assertEquals(activity.getString(R.string.info), ((ShadowDialog) shadow).getTitle().toString());
        assertEquals(activity.getString(R.string.txtlaststep), shadow.getMessage().toString());
        // The negative button starts disabled and must be enabled within 20 seconds of looper
        // time; idleFor advances the clock so the delayed task runs.
        assertFalse(lastStep.getButton(AlertDialog.BUTTON_NEGATIVE).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(lastStep.getButton(AlertDialog.BUTTON_NEGATIVE).isEnabled());
    }

    @Test
    public void cancelResetsTheCellsAndLetsANewCheckStart() {
        runFirstCheck();
        AlertDialog calibration = dialog("dialogue");
        // Cancel goes through the dialog's Refreshable, which must clear all 120 cells to neutral
        // and restore the calibrate label.
        calibration.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(calibration.isShowing());
        assertEquals(120, count(R.drawable.neutral));
        assertEquals(activity.getString(R.string.calibrate), button().getText().toString());

        button().performClick();
        // Unlike a click during a run, a click after a reset starts over from cell 0.
        assertEquals(0, fragment.index);
        assertEquals(R.drawable.checking_icon, cell(0));
    }

    @Test
    public void returnFromTheAdShowsTheFinalDialog() {
        // Positive on the last-step dialog shows the ad, which puts nothing on screen here, so the
        // pause and resume below stand for leaving to it and coming back.
        fixAll().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        controller.pause().resume();
        idle();
        assertTrue(activity.getFragmentManager().findFragmentByTag("dialogue finale") instanceof FinalDialog);
        assertTrue(dialog("dialogue finale").isShowing());
        assertEquals(120, count(R.drawable.neutral));

        dialog("dialogue finale").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // A second return after the final dialog was closed must not show it again.
        controller.pause().resume();
        assertFalse(finalDialogShown());
    }

    @Test
    public void checkOfACalibratedBatteryFindsEveryCellHealthy() {
        // key1 as a finished fix leaves it, so this check must find no fault.
        prefs().edit().putBoolean("key1", true).commit();
        open();
        button().performClick();
        // Stopping at index 119 means cells 0 to 118 are done, exactly 119 healthy cells while the
        // last is still pending.
        stepTo(119);
        assertEquals(119, count(R.drawable.healthy_icon));

        idle();
        // With no faults the check ends with CompletionDialog under its own tag, not the fix
        // dialog.
        assertTrue(activity.getFragmentManager().findFragmentByTag("dialogue finale2") instanceof CompletionDialog);
        assertTrue(dialog("dialogue finale2").isShowing());
        assertEquals(120, count(R.drawable.neutral));
        assertEquals(activity.getString(R.string.calibrate), button().getText().toString());

        button().performClick();
        assertEquals(R.drawable.checking_icon, cell(0));

        // Destroying the activity while a new check runs and then draining the looper makes the
        // test fail if a pending frame throws once the activity is gone.
        controller.pause().stop().destroy();
        idle();
    }
}
