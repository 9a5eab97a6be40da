// Stand-in for android.arch.lifecycle (not served): SupportActivity reports its own events, nothing to inject.
package android.arch.lifecycle;

import android.app.Activity;

public class ReportFragment {
    public static void injectIfNeededIn(Activity activity) {
    }
}
