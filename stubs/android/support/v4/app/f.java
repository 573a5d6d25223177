// Stand-in for the support library's DialogFragment, under a short name like the app's release build.
// It hands on to the framework's android.app.DialogFragment.
package android.support.v4.app;

import android.app.DialogFragment;
import android.app.FragmentManager;

public class f extends DialogFragment {

    public final void b(boolean cancelable) {
        setCancelable(cancelable);
    }

    public final void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
