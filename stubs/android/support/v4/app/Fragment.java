package android.support.v4.app;

import android.os.Bundle;

/**
 * Stand-in for the support library's Fragment, on the framework Fragment: subclasses override the
 * framework's callbacks. The code sets the support Fragment's own fields below directly.
 */
public class Fragment extends android.app.Fragment {
    /** Whether the fragment has an options menu; it takes effect once the activity is created. */
    public boolean mHasMenu;
    /** Whether the fragment is hidden. */
    public boolean mHidden;
    /** The fragment's host. */
    public final FragmentHostCallback mHost = new FragmentHostCallback();

    /** The fragment's host. */
    public final class FragmentHostCallback {
        /** Rebuilds the activity's options menu. */
        public void onSupportInvalidateOptionsMenu() {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(mHasMenu);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        mHidden = hidden;
    }
}
