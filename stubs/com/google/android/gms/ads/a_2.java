// Stand-in for the ads library's AdListener, under the short name of the app's release build.
package com.google.android.gms.ads;

public interface a_2 {

    // Called when the ad has loaded.
    void a();
}
