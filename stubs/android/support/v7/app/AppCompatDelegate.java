package android.support.v7.app;

import android.app.Activity;

/** Stand-in for the support library's AppCompatDelegate: it holds the activity's action bar. */
public final class AppCompatDelegate {
    private final Activity activity;

    AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /** The action bar, or null. */
    public ActionBar getSupportActionBar() {
        return activity.getActionBar() == null ? null : new ActionBar(activity.getActionBar());
    }
}
