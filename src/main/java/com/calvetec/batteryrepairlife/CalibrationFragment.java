/*
 * Animates a sweep over 120 indicator images, then a second pass over 13 of them, and saves
 * progress flags in shared preferences. A click on the calibrate button sets up the object held in
 * interstitialAd, saves key2, shows the counter layout and starts runCheckAnimation, which
 * restarts itself from each animation's end handler, one indicator every 800 ms. Until key1 has
 * been saved as true, indicators at 13 positions drawn at random when the view is built get an
 * inactive or low image; after that, every indicator ends healthy. When the sweep ends, a
 * CalibrationDialog can start runFixAnimation, which turns those 13 positions healthy, saves key1
 * and opens a dialog whose Cancel button is disabled for 20 seconds. The adLoaded and fixingDone
 * flags link that path to method t, which opens a FinalDialog only when both are set.
 */
package com.calvetec.batteryrepairlife;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvetec.batteryrepairlife.dialogs.CalibrationDialog;
import com.calvetec.batteryrepairlife.dialogs.CompletionDialog;
import com.calvetec.batteryrepairlife.dialogs.FinalDialog;
import com.calvetec.batteryrepairlife.dialogs.StatusDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CalibrationFragment extends h implements View.OnClickListener {


    /**
     * Created again on each accepted click in onClick; the finish dialog's OK button calls a() on
     * it, so it has to be set before that dialog appears, which the click-first order makes sure
     * of.
     */
    g interstitialAd;


    private Button calibrateButton;
    private boolean active = false;
    private int pendingIndex = 0;
    private CalibrationDialog calibrationDialog = null;
    private FinalDialog finalDialog = null;
    private StatusDialog statusDialog = null;
    private CompletionDialog completionDialog = null;
    /**
     * Holds indicators i1 to i120 in layout order, so list position 0 is i1; index and the fault
     * numbers are positions in this list.
     */
    public List<ImageView> indicators = new ArrayList<ImageView>();
    /**
     * Next list position the sweep animates; onClick sets it back to 0, and it climbs to 120 by
     * the end of a sweep.
     */
    public int index = 0;
    /**
     * Percent of the sweep done, written into the button label after each step.
     */
    public double progress = 0.0;
    /**
     * The start values for the thirteen faultIndex fields are replaced with random numbers in a
     * before the first sweep can read them.
     */
    private int faultIndex1 = 2;
    private int faultIndex2 = 2;
    private int faultIndex3 = 2;
    private int faultIndex4 = 2;
    private int faultIndex5 = 2;
    private int faultIndex6 = 27;
    private int faultIndex7 = 27;
    private int faultIndex8 = 27;
    private int faultIndex9 = 27;
    private int faultIndex10 = 27;
    private int faultIndex11 = 27;
    private int faultIndex12 = 27;
    private int faultIndex13 = 27;
    /**
     * Counts how many entries of faultIndexes the fix pass has handled; it goes from 0 up to 13.
     */
    private int fixCounter = 0;
    /**
     * The thirteen drawn positions in draw order, which is the order runFixAnimation visits them;
     * repeated numbers stay in, so one position can be visited twice.
     */
    private List<Integer> faultIndexes = new ArrayList<>();
    /**
     * Mirrors preference key1; true stops the sweep from showing faults and sends it to the
     * completion branch instead.
     */
    private boolean calibrated = false;
    /**
     * Static, so every instance shares it; loaded from key3, and no code in this class writes it.
     */
    public static boolean checkedBefore = false;
    /**
     * Mirrors preference key2 and decides which of the two layouts updateLayoutVisibility shows.
     */
    private boolean started = false;
    /**
     * Set by the callback registered in onClick and cleared by t after it shows the final dialog.
     */
    public boolean adLoaded = false;
    /**
     * Blocks another click from starting a second sweep while one is in progress; it is cleared by
     * resetIndicators, the completion branch and the end of the fix pass.
     */
    public boolean running = false;
    private LinearLayout counterLayout;
    private LinearLayout firstLayout;

    /**
     * Becomes true once the sweep passes position 119, which ends the self-restarting chain in
     * runCheckAnimation.
     */
    public boolean calibrationDone;

    /**
     * Set at the end of the fix pass; it stops that chain and, together with adLoaded, lets t show
     * the final dialog.
     */
    public boolean fixingDone;

    private ImageView indicator1;
    private ImageView indicator2;
    private ImageView indicator3;
    private ImageView indicator4;
    private ImageView indicator5;
    private ImageView indicator6;
    private ImageView indicator7;
    private ImageView indicator8;
    private ImageView indicator9;
    private ImageView indicator10;
    private ImageView indicator11;
    private ImageView indicator12;
    private ImageView indicator13;
    private ImageView indicator14;
    private ImageView indicator15;
    private ImageView indicator16;
    private ImageView indicator17;
    private ImageView indicator18;
    private ImageView indicator19;
    private ImageView indicator20;
    private ImageView indicator21;
    private ImageView indicator22;
    private ImageView indicator23;
    private ImageView indicator24;
    private ImageView indicator25;
    private ImageView indicator26;
    private ImageView indicator27;
    private ImageView indicator28;
    private ImageView indicator29;
    private ImageView indicator30;
    private ImageView indicator31;
    private ImageView indicator32;
    private ImageView indicator33;
    private ImageView indicator34;
    private ImageView indicator35;
    private ImageView indicator36;
    private ImageView indicator37;
    private ImageView indicator38;
    private ImageView indicator39;
    private ImageView indicator40;
    private ImageView indicator41;
    private ImageView indicator42;
    private ImageView indicator43;
    private ImageView indicator44;
    private ImageView indicator45;
    private ImageView indicator46;
    private ImageView indicator47;
    private ImageView indicator48;
    private ImageView indicator49;
    private ImageView indicator50;
    private ImageView indicator51;
    private ImageView indicator52;
    private ImageView indicator53;
    private ImageView indicator54;
    private ImageView indicator55;
    private ImageView indicator56;
    private ImageView indicator57;
    private ImageView indicator58;
    private ImageView indicator59;
    private ImageView indicator60;
    private ImageView indicator61;
    private ImageView indicator62;
    private ImageView indicator63;
    private ImageView indicator64;
    private ImageView indicator65;
    private ImageView indicator66;
    private ImageView indicator67;
    private ImageView indicator68;
    private ImageView indicator69;
    private ImageView indicator70;
    private ImageView indicator71;
    private ImageView indicator72;
    private ImageView indicator73;
    private ImageView indicator74;
    private ImageView indicator75;
    private ImageView indicator76;
    private ImageView indicator77;
    private ImageView indicator78;
    private ImageView indicator79;
    private ImageView indicator80;
    private ImageView indicator81;
    private ImageView indicator82;
    private ImageView indicator83;
    private ImageView indicator84;
    private ImageView indicator85;
    private ImageView indicator86;
    private ImageView indicator87;
    private ImageView indicator88;
    private ImageView indicator89;
    private ImageView indicator90;
    private ImageView indicator91;
    private ImageView indicator92;
    private ImageView indicator93;
    private ImageView indicator94;
    private ImageView indicator95;
    private ImageView indicator96;
    private ImageView indicator97;
    private ImageView indicator98;
    private ImageView indicator99;
    private ImageView indicator100;
    private ImageView indicator101;
    private ImageView indicator102;
    private ImageView indicator103;
    private ImageView indicator104;
    private ImageView indicator105;
    private ImageView indicator106;
    private ImageView indicator107;
    private ImageView indicator108;
    private ImageView indicator109;
    private ImageView indicator110;
    private ImageView indicator111;
    private ImageView indicator112;
    private ImageView indicator113;
    private ImageView indicator114;
    private ImageView indicator115;
    private ImageView indicator116;
    private ImageView indicator117;
    private ImageView indicator118;
    private ImageView indicator119;
    private ImageView indicator120;
    /**
     * Preferences opened under the package name in private mode; keys key1, key2 and key3 are read
     * here and key1 and key2 are written.
     */
    private SharedPreferences prefs;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates without attaching to container; the returned view is attached later by the
        // caller.
        View v = inflater.inflate(R.layout.save_layout, container, false);

        // The fragment is its own click listener, so onClick must check the view id.
        calibrateButton = v.findViewById(R.id.buttonCalibrate);
        calibrateButton.setOnClickListener(this);

        counterLayout = v.findViewById(R.id.counterlayout);
        firstLayout = v.findViewById(R.id.firstlayout);

        // Each lookup must match an id in save_layout; a missing id leaves a null entry that later
        // fails when the animation reads it.
        indicator1 = v.findViewById(R.id.i1);
        indicator2 = v.findViewById(R.id.i2);
        indicator3 = v.findViewById(R.id.i3);
        indicator4 = v.findViewById(R.id.i4);
        indicator5 = v.findViewById(R.id.i5);
        indicator6 = v.findViewById(R.id.i6);
        indicator7 = v.findViewById(R.id.i7);
        indicator8 = v.findViewById(R.id.i8);
        indicator9 = v.findViewById(R.id.i9);
        indicator10 = v.findViewById(R.id.i10);
        indicator11 = v.findViewById(R.id.i11);
        indicator12 = v.findViewById(R.id.i12);
        indicator13 = v.findViewById(R.id.i13);
        indicator14 = v.findViewById(R.id.i14);
        indicator15 = v.findViewById(R.id.i15);
        indicator16 = v.findViewById(R.id.i16);
        indicator17 = v.findViewById(R.id.i17);
        indicator18 = v.findViewById(R.id.i18);
        indicator19 = v.findViewById(R.id.i19);
        indicator20 = v.findViewById(R.id.i20);
        indicator21 = v.findViewById(R.id.i21);
        indicator22 = v.findViewById(R.id.i22);
        indicator23 = v.findViewById(R.id.i23);
        indicator24 = v.findViewById(R.id.i24);
        indicator25 = v.findViewById(R.id.i25);
        indicator26 = v.findViewById(R.id.i26);
        indicator27 = v.findViewById(R.id.i27);
        indicator28 = v.findViewById(R.id.i28);
        indicator29 = v.findViewById(R.id.i29);
        indicator30 = v.findViewById(R.id.i30);
        indicator31 = v.findViewById(R.id.i31);
        indicator32 = v.findViewById(R.id.i32);
        indicator33 = v.findViewById(R.id.i33);
        indicator34 = v.findViewById(R.id.i34);
        indicator35 = v.findViewById(R.id.i35);
        indicator36 = v.findViewById(R.id.i36);
        indicator37 = v.findViewById(R.id.i37);
        indicator38 = v.findViewById(R.id.i38);
        indicator39 = v.findViewById(R.id.i39);
        indicator40 = v.findViewById(R.id.i40);
        indicator41 = v.findViewById(R.id.i41);
        indicator42 = v.findViewById(R.id.i42);
        indicator43 = v.findViewById(R.id.i43);
        indicator44 = v.findViewById(R.id.i44);
        indicator45 = v.findViewById(R.id.i45);
        indicator46 = v.findViewById(R.id.i46);
        indicator47 = v.findViewById(R.id.i47);
        indicator48 = v.findViewById(R.id.i48);
        indicator49 = v.findViewById(R.id.i49);
        indicator50 = v.findViewById(R.id.i50);
        indicator51 = v.findViewById(R.id.i51);
        indicator52 = v.findViewById(R.id.i52);
        indicator53 = v.findViewById(R.id.i53);
        indicator54 = v.findViewById(R.id.i54);
        indicator55 = v.findViewById(R.id.i55);
        indicator56 = v.findViewById(R.id.i56);
        indicator57 = v.findViewById(R.id.i57);
        indicator58 = v.findViewById(R.id.i58);
        indicator59 = v.findViewById(R.id.i59);
        indicator60 = v.findViewById(R.id.i60);
        indicator61 = v.findViewById(R.id.i61);
        indicator62 = v.findViewById(R.id.i62);
        indicator63 = v.findViewById(R.id.i63);
        indicator64 = v.findViewById(R.id.i64);
        indicator65 = v.findViewById(R.id.i65);
        indicator66 = v.findViewById(R.id.i66);
        indicator67 = v.findViewById(R.id.i67);
        indicator68 = v.findViewById(R.id.i68);
        indicator69 = v.findViewById(R.id.i69);
        indicator70 = v.findViewById(R.id.i70);
        indicator71 = v.findViewById(R.id.i71);
        indicator72 = v.findViewById(R.id.i72);
        indicator73 = v.findViewById(R.id.i73);
        indicator74 = v.findViewById(R.id.i74);
        indicator75 = v.findViewById(R.id.i75);
        indicator76 = v.findViewById(R.id.i76);
        indicator77 = v.findViewById(R.id.i77);
        indicator78 = v.findViewById(R.id.i78);
        indicator79 = v.findViewById(R.id.i79);
        indicator80 = v.findViewById(R.id.i80);
        indicator81 = v.findViewById(R.id.i81);
        indicator82 = v.findViewById(R.id.i82);
        indicator83 = v.findViewById(R.id.i83);
        indicator84 = v.findViewById(R.id.i84);
        indicator85 = v.findViewById(R.id.i85);
        indicator86 = v.findViewById(R.id.i86);
        indicator87 = v.findViewById(R.id.i87);
        indicator88 = v.findViewById(R.id.i88);
        indicator89 = v.findViewById(R.id.i89);
        indicator90 = v.findViewById(R.id.i90);
        indicator91 = v.findViewById(R.id.i91);
        indicator92 = v.findViewById(R.id.i92);
        indicator93 = v.findViewById(R.id.i93);
        indicator94 = v.findViewById(R.id.i94);
        indicator95 = v.findViewById(R.id.i95);
        indicator96 = v.findViewById(R.id.i96);
        indicator97 = v.findViewById(R.id.i97);
        indicator98 = v.findViewById(R.id.i98);
        indicator99 = v.findViewById(R.id.i99);
        indicator100 = v.findViewById(R.id.i100);
        indicator101 = v.findViewById(R.id.i101);
        indicator102 = v.findViewById(R.id.i102);
        indicator103 = v.findViewById(R.id.i103);
        indicator104 = v.findViewById(R.id.i104);
        indicator105 = v.findViewById(R.id.i105);
        indicator106 = v.findViewById(R.id.i106);
        indicator107 = v.findViewById(R.id.i107);
        indicator108 = v.findViewById(R.id.i108);
        indicator109 = v.findViewById(R.id.i109);
        indicator110 = v.findViewById(R.id.i110);
        indicator111 = v.findViewById(R.id.i111);
        indicator112 = v.findViewById(R.id.i112);
        indicator113 = v.findViewById(R.id.i113);
        indicator114 = v.findViewById(R.id.i114);
        indicator115 = v.findViewById(R.id.i115);
        indicator116 = v.findViewById(R.id.i116);
        indicator117 = v.findViewById(R.id.i117);
        indicator118 = v.findViewById(R.id.i118);
        indicator119 = v.findViewById(R.id.i119);
        indicator120 = v.findViewById(R.id.i120);

        // The list is a field that outlives each view, so clearing it stops a rebuilt view from
        // adding 120 more entries after stale ones and pushing the count to 240.
        indicators.clear();
        indicators.add(indicator1);
        indicators.add(indicator2);
        indicators.add(indicator3);
        indicators.add(indicator4);
        indicators.add(indicator5);
        indicators.add(indicator6);
        indicators.add(indicator7);
        indicators.add(indicator8);
        indicators.add(indicator9);
        indicators.add(indicator10);
        indicators.add(indicator11);
        indicators.add(indicator12);
        indicators.add(indicator13);
        indicators.add(indicator14);
        indicators.add(indicator15);
        indicators.add(indicator16);
        indicators.add(indicator17);
        indicators.add(indicator18);
        indicators.add(indicator19);
        indicators.add(indicator20);
        indicators.add(indicator21);
        indicators.add(indicator22);
        indicators.add(indicator23);
        indicators.add(indicator24);
        indicators.add(indicator25);
        indicators.add(indicator26);
        indicators.add(indicator27);
        indicators.add(indicator28);
        indicators.add(indicator29);
        indicators.add(indicator30);
        indicators.add(indicator31);
        indicators.add(indicator32);
        indicators.add(indicator33);
        indicators.add(indicator34);
        indicators.add(indicator35);
        indicators.add(indicator36);
        indicators.add(indicator37);
        indicators.add(indicator38);
        indicators.add(indicator39);
        indicators.add(indicator40);
        indicators.add(indicator41);
        indicators.add(indicator42);
        indicators.add(indicator43);
        indicators.add(indicator44);
        indicators.add(indicator45);
        indicators.add(indicator46);
        indicators.add(indicator47);
        indicators.add(indicator48);
        indicators.add(indicator49);
        indicators.add(indicator50);
        indicators.add(indicator51);
        indicators.add(indicator52);
        indicators.add(indicator53);
        indicators.add(indicator54);
        indicators.add(indicator55);
        indicators.add(indicator56);
        indicators.add(indicator57);
        indicators.add(indicator58);
        indicators.add(indicator59);
        indicators.add(indicator60);
        indicators.add(indicator61);
        indicators.add(indicator62);
        indicators.add(indicator63);
        indicators.add(indicator64);
        indicators.add(indicator65);
        indicators.add(indicator66);
        indicators.add(indicator67);
        indicators.add(indicator68);
        indicators.add(indicator69);
        indicators.add(indicator70);
        indicators.add(indicator71);
        indicators.add(indicator72);
        indicators.add(indicator73);
        indicators.add(indicator74);
        indicators.add(indicator75);
        indicators.add(indicator76);
        indicators.add(indicator77);
        indicators.add(indicator78);
        indicators.add(indicator79);
        indicators.add(indicator80);
        indicators.add(indicator81);
        indicators.add(indicator82);
        indicators.add(indicator83);
        indicators.add(indicator84);
        indicators.add(indicator85);
        indicators.add(indicator86);
        indicators.add(indicator87);
        indicators.add(indicator88);
        indicators.add(indicator89);
        indicators.add(indicator90);
        indicators.add(indicator91);
        indicators.add(indicator92);
        indicators.add(indicator93);
        indicators.add(indicator94);
        indicators.add(indicator95);
        indicators.add(indicator96);
        indicators.add(indicator97);
        indicators.add(indicator98);
        indicators.add(indicator99);
        indicators.add(indicator100);
        indicators.add(indicator101);
        indicators.add(indicator102);
        indicators.add(indicator103);
        indicators.add(indicator104);
        indicators.add(indicator105);
        indicators.add(indicator106);
        indicators.add(indicator107);
        indicators.add(indicator108);
        indicators.add(indicator109);
        indicators.add(indicator110);
        indicators.add(indicator111);
        indicators.add(indicator112);
        indicators.add(indicator113);
        indicators.add(indicator114);
        indicators.add(indicator115);
        indicators.add(indicator116);
        indicators.add(indicator117);
        indicators.add(indicator118);
        indicators.add(indicator119);
        indicators.add(indicator120);

        // Uses j() for the preferences, so this runs only once j() returns a usable object.
        prefs = j().getSharedPreferences("com.calvetec.batteryrepairlife", Context.MODE_PRIVATE);

        // Values default to false, so on a first run the sweep shows faults and the start layout
        // is visible.
        calibrated = prefs.getBoolean("key1", false);
        checkedBefore = prefs.getBoolean("key3", false);
        started = prefs.getBoolean("key2", false);

        // Random indicators that are shown as faulty during the first check
        faultIndex1 = randomInt(1, 118);
        // randomInt(1, 118) gives values 1 to 118 inclusive, so the first position (0) and the
        // last (119) are never drawn as faulty.
        faultIndex2 = randomInt(1, 118);
        faultIndex3 = randomInt(1, 118);
        faultIndex4 = randomInt(1, 118);
        faultIndex5 = randomInt(1, 118);
        faultIndex6 = randomInt(1, 118);
        faultIndex7 = randomInt(1, 118);
        faultIndex8 = randomInt(1, 118);
        faultIndex9 = randomInt(1, 118);
        faultIndex10 = randomInt(1, 118);
        faultIndex11 = randomInt(1, 118);
        faultIndex12 = randomInt(1, 118);
        faultIndex13 = randomInt(1, 118);

        // Cleared for the same reason as indicators; after refilling it holds exactly 13 entries,
        // which the fixCounter > 12 check relies on.
        faultIndexes.clear();
        faultIndexes.add(faultIndex1);
        faultIndexes.add(faultIndex2);
        faultIndexes.add(faultIndex3);
        faultIndexes.add(faultIndex4);
        faultIndexes.add(faultIndex5);
        faultIndexes.add(faultIndex6);
        faultIndexes.add(faultIndex7);
        faultIndexes.add(faultIndex8);
        faultIndexes.add(faultIndex9);
        faultIndexes.add(faultIndex10);
        faultIndexes.add(faultIndex11);
        faultIndexes.add(faultIndex12);
        faultIndexes.add(faultIndex13);

        // Applies the stored started flag right away, so a returning user sees the counter layout
        // without tapping again.
        updateLayoutVisibility();

        return v;

    }



    /**
     * Switches between the two layouts with INVISIBLE rather than GONE, so the hidden one keeps
     * its space in the layout.
     */
    void updateLayoutVisibility() {
        if (started == false) {
            firstLayout.setVisibility(View.VISIBLE);
            counterLayout.setVisibility(View.INVISIBLE);
        } else {
            firstLayout.setVisibility(View.INVISIBLE);
            counterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached only from the end of runFixAnimation, after onClick has assigned interstitialAd.
     */
    void showFinishDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(j());
        dialog.setTitle(R.string.info);
        dialog.setMessage(R.string.txtlaststep);
        // The OK button calls a() on the object built in onClick and does nothing else.
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                interstitialAd.a();
            }
        });

        dialog.setNegativeButton("Cancel", null);
        // create() and show() must run before getButton, which returns the dialog's buttons only
        // after the dialog is shown.
        final AlertDialog alert = dialog.create();
        alert.show();
        // The cancel button only becomes usable after a delay
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
        // The Handler posts to the thread that runs this method, so the later re-enable touches
        // the button on that same thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 20000 ms (20 seconds) later whether or not the dialog is still open.
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);
            }
        }, 20000);
    }


    /**
     * Called from the CalibrationDialog refresh callback; it restores neutral images and frees the
     * button for a new sweep without touching the saved flags.
     */
    void resetIndicators() {
        for (ImageView i : indicators)
            i.setImageDrawable(android.support.v4.a.a_2.a(j(), R.drawable.neutral));
        running = false;
        calibrateButton.setText(R.string.calibrate);
    }

    /**
     * Bounds are inclusive: for min 1 and max 118, nextInt(118) returns 0 to 117, and adding 1
     * gives 1 to 118. A new Random is built on each call.
     */
    public int randomInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * One step per call: it animates the indicator at index, and the end handler calls this method
     * again until calibrationDone is true, so steps run one after another rather than in parallel.
     */
    void runCheckAnimation() {

        YoYo.with(Techniques.BounceIn)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Shows the checking image while the bounce is playing; the end handler
                        // then replaces it with the result.
                        indicators.get(index).setImageDrawable(android.support.v4.a.a_2.a(j(), R.drawable.checking_icon));
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If j() yields null, the handler returns before any image or index
                        // change, so the chain stops at that step.
                        if (j() == null) {
                            return;
                        }
                        if (!calibrated) {
                            // The first five drawn numbers get the inactive image; if a position
                            // matches one of these and also one of the last eight, this branch
                            // wins.
                            if (index == faultIndex1 || index == faultIndex2 || index == faultIndex3 || index == faultIndex4 || index == faultIndex5) {

                                indicators.get(index).setImageDrawable(android.support.v4.a.a_2.a(j(), R.drawable.inactive));
                            } else if (index == faultIndex6 || index == faultIndex7 || index == faultIndex8 || index == faultIndex9 || index == faultIndex10 || index == faultIndex11 || index == faultIndex12 || index == faultIndex13) {
                                // Positions that match only the sixth to thirteenth numbers show
                                // the low image.
                                indicators.get(index).setImageDrawable(android.support.v4.a.a_2.a(j(), R.drawable.low_icon));
                            } else {
                                indicators.get(index).setImageDrawable(android.support.v4.a.a_2.a(j(), R.drawable.healthy_icon));
                            }
                        } else {
                            // Once calibrated, the drawn numbers are ignored and every position
                            // shows healthy.
                            indicators.get(index).setImageDrawable(android.support.v4.a.a_2.a(j(), R.drawable.healthy_icon));
                        }
                        index++;
                        // indicators.size() is 120, so for example index 60 gives 60 / 120 * 100 =
                        // 50 and the label reads [50%]; the double cast keeps the division from
                        // rounding down to 0.
                        progress = (double) index / indicators.size() * 100.0;
                        calibrateButton.setText("[" + (int) progress + "%]");
                        // index has just been incremented, so this is true right after position
                        // 119, the last entry, has been shown.
                        if (index > 119) {
                            calibrationDone = true;
                            if (!calibrated) {
                                // First-run branch: running stays true here, so the button stays
                                // locked until the dialog calls back through continue or refresh.
                                calibrationDialog = new CalibrationDialog();
                                calibrationDialog.b(false);
                                calibrationDialog.a(m(), "dialogue");
                                // Continue starts the fix pass over the drawn positions; this
                                // listener is set after a(m(), ...) is called on the dialog.
                                calibrationDialog.setContinueListener(new ContinueListener() {
                                    @Override
                                    public void onContinue() {
                                        runFixAnimation();
                                    }
                                });
                                // Refresh resets the images and the running flag instead of
                                // running the fix pass.
                                calibrationDialog.setRefreshable(new Refreshable() {
                                    @Override
                                    public void refresh() {
                                        resetIndicators();
                                    }
                                });
                            } else {
                                // Calibrated branch: it frees the button, shows the completion
                                // dialog and sets all images back to neutral in the same step.
                                running = false;
                                calibrateButton.setText(R.string.calibrate);
                                completionDialog = new CompletionDialog();
                                completionDialog.b(false);
                                completionDialog.a(m(), "dialogue finale2");
                                for (ImageView imageView : indicators) {
                                    imageView.setImageDrawable(android.support.v4.a.a_2.a(j(), R.drawable.neutral));
                                }
                            }
                        }
                        // Checked after the branch above, so the step that sets calibrationDone
                        // does not start another step.
                        if (!calibrationDone) {
                            runCheckAnimation();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .duration(800)
                .playOn(indicators.get(index));

    }

    @Override
    public void b(Bundle savedInstanceState) {
        // Only passes the bundle to the superclass method.
        super.b(savedInstanceState);
    }

    /**
     * One step per call over faultIndexes: each step animates the position at fixCounter for 1000
     * ms, and the end handler calls this method again until fixingDone is set.
     */
    public void runFixAnimation() {
        // The label is set on each step, replacing the percentage text from the sweep.
        calibrateButton.setText(R.string.fixing_problems);
        YoYo.with(Techniques.BounceIn)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // fixCounter is read as a slot in faultIndexes, and the value stored there
                        // is the position in indicators; for example fixCounter 0 with faultIndex1
                        // = 57 marks i58.
                        indicators.get(faultIndexes.get(fixCounter)).setImageDrawable(android.support.v4.a.a_2.a(j(), R.drawable.checking_icon));
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Same null check as the sweep; returning here also leaves fixCounter
                        // unchanged.
                        if (j() == null) {
                            return;
                        }
                        // The healthy image goes on the same position the start handler marked,
                        // because fixCounter has not moved yet.
                        indicators.get(faultIndexes.get(fixCounter)).setImageDrawable(android.support.v4.a.a_2.a(j(), R.drawable.healthy_icon));
                        fixCounter++;
                        // After the thirteenth step fixCounter is 13, so the pass ends after all
                        // 13 entries, repeats included.
                        if (fixCounter > 12) {
                            fixingDone = true;
                            calibrated = true;
                            // Saving key1 makes later sweeps take the calibrated branch, across
                            // restarts as well.
                            prefs.edit().putBoolean("key1", calibrated).apply();
                            // The finish dialog opens before running is cleared, but both happen
                            // in the same handler.
                            showFinishDialog();
                            running = false;
                            calibrateButton.setText(R.string.calibrate);
                        }
                        // Checked after the block above, so the step that sets fixingDone starts
                        // no further step.
                        if (!fixingDone) {
                            runFixAnimation();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .duration(1000)
                .playOn(indicators.get(faultIndexes.get(fixCounter)));
    }

    @Override
    public void d(Bundle savedInstanceState) {
        // Only passes the bundle to the superclass method.
        super.d(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only buttonCalibrate is handled; clicks on any other view are ignored.
        int id = v.getId();
        if (id == R.id.buttonCalibrate) {
            // A click while a sweep or fix pass is in progress does nothing.
            if (running == false) {
                running = true;
                // A new object replaces the one from the last click, so the OK button in
                // showFinishDialog uses the one from the latest click.
                interstitialAd=new g(j());
                interstitialAd.a("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                // The callback's a() only sets adLoaded; t later reads that flag together with
                // fixingDone.
                interstitialAd.a(new com.google.android.gms.ads.a_2() {
                    @Override
                    public void a() {
                        adLoaded = true;
                    }
                });
                c_2 adRequest = new c_2.a_2().a();
                interstitialAd.a(adRequest);
                started = true;
                // Saved at once so the counter layout is still chosen if the view is rebuilt
                // before the sweep ends.
                prefs.edit().putBoolean("key2", started).apply();
                firstLayout.setVisibility(View.INVISIBLE);
                counterLayout.setVisibility(View.VISIBLE);
                // Resetting index and calibrationDone must happen before runCheckAnimation, which
                // animates indicators.get(index) right away and stops only when calibrationDone is
                // true.
                index = 0;
                calibrationDone = false;
                runCheckAnimation();
            }
        }

    }

    @Override
    public void t() {
        // Both flags are needed, so the final dialog appears only after a finished fix pass and
        // after the callback set adLoaded, in either order.
        if (adLoaded && fixingDone) {
            // Both flags are cleared before the dialog opens, so later calls to t do not show the
            // dialog again until both flags are set again.
            adLoaded = false;
            fixingDone = false;
            finalDialog = new FinalDialog();
            finalDialog.b(false);
            finalDialog.a(m(), "dialogue finale");
            // Sets all 120 images back to neutral, so the counter layout starts blank for the next
            // sweep.
            for (ImageView imageView : indicators) {
                imageView.setImageDrawable(android.support.v4.a.a_2.a(j(), R.drawable.neutral));
            }
        }
        // The superclass method is called after the dialog check.
        super.t();
    }


}
