/*
 * Shows the beacon list in a RecyclerView with a BeaconAdapter. onCreate takes the activity as its
 * ActivityHost, so the activity must implement that interface. After the view is built, the
 * fragment registers with the host, which sets entries. The host then calls refresh when the list
 * grows or shrinks, and showEntry when a known beacon changes. A scroll listener hides and shows
 * the host's toolbar.
 */
package io.rendazo.helpers;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class BeaconListFragment extends Fragment {
	/**
	 * Shared by every view holder to format the "Last seen" time.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	ActivityHost host = null;
	/**
	 * The host activity's own list, set by attachFragment. It is null until then, and while null
	 * the adapter reports no rows.
	 */
	public List<BeaconEntry> entries = null;

	private BeaconAdapter adapter = null;
	private RecyclerView recycler = null;
	private AlertDialog dialog;
	private int scrollPosition = 0;
	private Comparator<BeaconEntry> distanceOrder = new DistanceComparator(this);
	private Comparator<BeaconEntry> timeOrder = new TimeComparator(this);
	private Comparator<BeaconEntry> typeOrder = new TypeComparator(this);

	@Override
	public final View onCreateView (final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
		// Marks the fragment as having an options menu. If it is added and not hidden, the host
		// rebuilds the menu so onCreateOptionsMenu adds the beacon menu.
		if(!mHasMenu) {
			mHasMenu = true;
			if (isAdded() && !mHidden) {
				mHost.onSupportInvalidateOptionsMenu();
			}
		}
		return layoutInflater.inflate(LayoutIds.fragment_beacons, viewGroup, false);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host = (ActivityHost) getActivity();
	}

	@Override
	public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(FragmentIds.beacons_frag, menu);
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recycler = (RecyclerView) view.findViewById(ResourceIds.recycler);
		LinearLayoutManager layoutManager = new LinearLayoutManager();
		recycler.setLayoutManager(layoutManager);
		// An adapter kept from an earlier view of this fragment is reused rather than rebuilt.
		// attachFragment comes last, so entries arrive after the recycler already has its adapter.
		if (adapter == null) {
			setupAdapter();
		} else {
			recycler.setAdapter(adapter);
		}

		recycler.setOnScrollListener(new ScrollListener(this));

		host.attachFragment(this);
	}

	private void setupAdapter() {
		adapter = new BeaconAdapter(this);
		recycler.setAdapter(adapter);
	}

	/**
	 * Rebinds one row only if that entry is on screen in a holder; entries out of view are
	 * skipped. The adapter must already exist.
	 */
	public final void showEntry(final BeaconEntry entry) {
		BeaconViewHolder vh = (BeaconViewHolder) adapter.viewHolders.get(entry);
		if (null != vh)
			vh.bindEntry(entry);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem menuItem) {
		menuItem.getItemId();
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Creates the adapter on first use if the view has not made one yet. Without entries there are
	 * no rows to refresh.
	 */
	public final void refresh() {
		if (null == entries) return;
		// The lock is the shared list object itself.
		synchronized(entries) {
			if (null != adapter) {
				// Tells the attached RecyclerView that the whole data set changed, so all visible
				// rows are rebound.
				adapter.mObservable.notifyChanged();
			}else {
				setupAdapter();
			}
		}
	}

	@Override
	public final void onDestroyView() {
		if(null != dialog) {
			dialog.dismiss();
			dialog = null;
		}

		// Detaching stops the host from calling refresh on a view that is gone. The next
		// onViewCreated attaches again.
		host.detachFragment();
		super.onDestroyView();
	}
}
