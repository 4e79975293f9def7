package android.support.v7.a;

import android.app.ActionBar;

/** Stand-in for the support library's ActionBar under its shrunk name, on the framework's. */
public final class a {
    private final ActionBar real;

    a(ActionBar real) {
        this.real = real;
    }

    /** setTitle */
    public void a(CharSequence title) {
        real.setTitle(title);
    }

    /** getHeight */
    public int b() {
        return real.getHeight();
    }
}
