package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment under its shrunk name, on the framework Fragment:
 * the framework's callbacks call the shrunk ones that subclasses override.
 */
public class k extends Fragment {
    /** Whether the fragment has an options menu. */
    public boolean N;
    /** Whether the fragment is hidden. */
    public boolean J;
    /** The fragment's host, for invalidating the options menu. */
    public final Host D = new Host();

    /** The fragment's host. */
    public final class Host {
        /** Rebuilds the activity's options menu. */
        public void d() {
            getActivity().invalidateOptionsMenu();
        }
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** onViewCreated */
    public void a(View view, Bundle savedInstanceState) {
    }

    /** onCreateOptionsMenu */
    public void a(Menu menu, MenuInflater inflater) {
    }

    /** onOptionsItemSelected */
    public boolean a(MenuItem item) {
        return false;
    }

    /** onDestroyView */
    public void e() {
    }

    /** getActivity */
    public final Activity f() {
        return getActivity();
    }

    /** isAdded */
    public final boolean h() {
        return isAdded();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        J = isHidden();
        View view = a(inflater, container);
        setHasOptionsMenu(N);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        a(view, savedInstanceState);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        J = hidden;
    }

    @Override
    public final void onDestroyView() {
        e();
        super.onDestroyView();
    }
}
