/*
 * Feeds the fragment's entry list to a RecyclerView. Row 0 is a blank spacer as tall as the
 * toolbar, and each later row shows entry position-1 with a view holder chosen by the beacon type.
 * The list is read live from the fragment, never copied. The holders record which entry they show
 * in viewHolders, so a single row can be rebound without refreshing the whole list.
 */
package io.rendazo.helpers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

final class BeaconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	final BeaconListFragment fragment;
	private LayoutInflater inflater = null;
	/**
	 * Maps each entry to the holder now showing it. It is kept up to date by
	 * BeaconViewHolder.bindEntry and read by BeaconListFragment.showEntry.
	 */
	Map<BeaconEntry,RecyclerView.ViewHolder> viewHolders = new HashMap<BeaconEntry,RecyclerView.ViewHolder>();

	BeaconAdapter(final BeaconListFragment f) {
		fragment = f;
	}

	@Override
	public final int getItemCount() {
		// One extra row for the spacer. With 3 entries there are 4 rows: row 0 is the spacer and
		// rows 1 to 3 are entries 0 to 2. With no list yet there are no rows at all, while an
		// empty list still gives the spacer row.
		return fragment.entries == null ? 0 : fragment.entries.size() + 1;
	}

	@Override
	public final int getItemViewType(final int position) {
		// Beacon types are small numbers, so 1000 works for our spacer.
		return position == 0 ? 1000 : fragment.entries.get((position-1) % fragment.entries.size()).beacon.getType();
	}

	@Override
	public final  RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		RecyclerView.ViewHolder ret = null;

		// The inflater is created once, from the first parent's context, and reused for every
		// later holder.
		if(inflater == null) {
			inflater = LayoutInflater.from(parent.getContext());
		}
		View view;

		switch (viewType) {
			// Any type not listed below gets the generic layout and holder.
			default:
				view = inflater.inflate(LayoutIds.list_item_generic_beacon, parent, false);
				ret = new GenericViewHolder(this, view);
				break;

			case 1000:
				// Top-spacer
				view = new View(fragment.getActivity());
				// The height is read from the toolbar when the spacer is built, and read again on
				// every bind.
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fragment.host.getToolbarHeight()));
				ret = new SpacerViewHolder(this, view);
				break;

			// URI beacon
			case 2:
				view = inflater.inflate(LayoutIds.list_item_uri_beacon, parent, false);
				ret = new UriViewHolder(this, view);
				break;

			// Apple-style beacons
			case 1:
			case 3:
				view = inflater.inflate(LayoutIds.list_item_apple_beacon, parent, false);
				ret = new AppleViewHolder(this, view);
				break;

			// Nearable
			case 5:
				view = inflater.inflate(LayoutIds.list_item_uri_beacon, parent, false);
				ret = new NearableViewHolder(this, view);
				break;

			// Samsung beacon
			case 4:
				view = inflater.inflate(LayoutIds.list_item_uri_beacon, parent, false);
				ret = new SamsungViewHolder(this, view);
				break;
		}

		return ret;
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Positions past 0 are shifted down by one to skip the spacer. Position 0 takes the
		// current toolbar height again, because a reused spacer may have been sized when the
		// toolbar height was different.
		if(position > 0) {
			BeaconEntry entry = fragment.entries.get(position - 1);
			((BeaconViewHolder) holder).bindEntry(entry);
		}else {
			holder.itemView.getLayoutParams().height = fragment.host.getToolbarHeight();
			holder.itemView.requestLayout();
		}

	}
}
