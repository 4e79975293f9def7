package android.support.v7.app;

/** Stand-in for the support library's ActionBar, on the framework's. */
public final class ActionBar {
    private final android.app.ActionBar real;

    ActionBar(android.app.ActionBar real) {
        this.real = real;
    }

    public void setTitle(CharSequence title) {
        real.setTitle(title);
    }

    public int getHeight() {
        return real.getHeight();
    }
}
