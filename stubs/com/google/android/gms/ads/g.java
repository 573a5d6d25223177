// Stand-in for the ads library's InterstitialAd, under the short name of the app's release build.
// There is no ad network here: a load reports loaded to the listener, and showing puts nothing on
// screen, so the app's return from the ad is its activity's resume.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    private a_2 listener;

    public g(Context context) {
    }

    // Sets the ad unit id.
    public void a(String adUnitId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    // Loads the ad.
    public void a(c_2 request) {
        listener.a();
    }

    // Shows the ad.
    public void a() {
    }
}
