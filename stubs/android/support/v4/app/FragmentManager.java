package android.support.v4.app;

/** Stand-in for the support library's FragmentManager, on the framework's. */
public final class FragmentManager {
    private final android.app.FragmentManager real;

    public FragmentManager(android.app.FragmentManager real) {
        this.real = real;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(real.beginTransaction());
    }
}
