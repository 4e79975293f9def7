package android.support.v7.a;

import android.app.Activity;
import android.support.v4.app.af;
import android.support.v7.widget.Toolbar;

/** Stand-in for the support library's AppCompatActivity under its shrunk name, on Activity. */
public class s extends Activity {
    /** The fragment manager. */
    public final class Fragments {
        /** beginTransaction */
        public af a() {
            return new af(getFragmentManager().beginTransaction());
        }
    }

    /** The activity's delegate, which holds its action bar. */
    public final class Delegate {
        /** The action bar, or null. */
        public a a() {
            return getActionBar() == null ? null : new a(getActionBar());
        }
    }

    /** getSupportFragmentManager */
    public final Fragments c() {
        return new Fragments();
    }

    /** getDelegate */
    public final Delegate d() {
        return new Delegate();
    }

    /** setSupportActionBar */
    public final void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
