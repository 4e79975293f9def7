/*
 * Runs on the framework's transaction, not the support library's own.
 */
package android.support.v4.app;

/** Stand-in for the support library's FragmentTransaction, on the framework's. */
public final class FragmentTransaction {
    private final android.app.FragmentTransaction real;

    FragmentTransaction(android.app.FragmentTransaction real) {
        this.real = real;
    }

    public FragmentTransaction add(int containerId, Fragment fragment) {
        real.add(containerId, fragment);
        return this;
    }

    public FragmentTransaction replace(int containerId, Fragment fragment) {
        real.replace(containerId, fragment);
        return this;
    }

    public int commit() {
        return real.commit();
    }
}
