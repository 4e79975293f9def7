package android.support.v4.app;

import android.app.FragmentTransaction;

/** Stand-in for the support library's FragmentTransaction under its shrunk name. */
public final class af {
    private final FragmentTransaction real;

    public af(FragmentTransaction real) {
        this.real = real;
    }

    /** add */
    public af a(int containerId, k fragment) {
        real.add(containerId, fragment);
        return this;
    }

    /** replace */
    public af b(int containerId, k fragment) {
        real.replace(containerId, fragment);
        return this;
    }

    /** commit */
    public int c() {
        return real.commit();
    }
}
