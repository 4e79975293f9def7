package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

/** Stand-in for the support library's AppCompatActivity, on Activity. */
public class AppCompatActivity extends Activity {
    /**
     * A new wrapper each call; support library keeps one.
     */
    public final FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    public final AppCompatDelegate getDelegate() {
        return new AppCompatDelegate(this);
    }

    public final void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
