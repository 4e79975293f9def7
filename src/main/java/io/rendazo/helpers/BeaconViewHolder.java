/*
 * Base row holder that fills in the fields every beacon type shares: name, sample summary, RSSI,
 * MAC address, last seen time and an expandable details group. Subclasses call bindEntry first and
 * then add their own fields. It keeps the adapter's entry-to-holder map current and handles clicks
 * on the row or the arrow, either passing the beacon to the host or toggling the details.
 */
package io.rendazo.helpers;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import io.rendazo.api.Beacon;

import java.util.Date;
import java.util.List;

class BeaconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	final BeaconAdapter adapter;
	private final TextView nameView;
	private final TextView samplesView;
	private final TextView macView;
	private final TextView rssiView;
	private final View detailsGroup;
	private final ImageView beaconImage;

	private final ImageView arrowView;
	private final TextView lastSeenView;
	/**
	 * The entry this holder last showed. It is compared on each bind to decide whether the adapter
	 * map needs updating.
	 */
	private BeaconEntry boundEntry = null;

	public BeaconViewHolder(final BeaconAdapter a, final View v) {
		super(v);
		adapter = a;
		nameView = (TextView) v.findViewById(android.R.id.text1);
		samplesView = (TextView) v.findViewById(android.R.id.text2);
		macView = (TextView) v.findViewById(io.rendazo.helpers.ResourceIds.txtAddr);
		rssiView = (TextView) v.findViewById(io.rendazo.helpers.ResourceIds.txtRssi);
		lastSeenView = (TextView) v.findViewById(io.rendazo.helpers.ResourceIds.txtLastUpdate);
		detailsGroup = v.findViewById(ResourceIds.groupDetails);
		arrowView = (ImageView) v.findViewById(ResourceIds.imgArrow);
		arrowView.setOnClickListener(this);
		beaconImage = (ImageView)v.findViewById(io.rendazo.helpers.ResourceIds.image);
		v.setOnClickListener(this);
	}

	private void setDetailsVisible(final boolean visible) {
		detailsGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
		arrowView.setImageResource(visible ? io.rendazo.helpers.DrawableIds.arrow_up : io.rendazo.helpers.DrawableIds.arrow_down);
	}

	void bindEntry(final BeaconEntry entry) {
		Beacon b = entry.beacon;
		// When a reused holder gets a new entry, the old entry's mapping is removed only if it
		// still points here. For example, if holder A showed X, then holder B took X, and A now
		// gets Y, then X must stay mapped to B.
		if (entry != boundEntry) {
			if (boundEntry != null) {
				RecyclerView.ViewHolder schrodingerHolder = adapter.viewHolders.get(boundEntry);
				if (this == schrodingerHolder) {
					adapter.viewHolders.remove(boundEntry);
				}
			}
			adapter.viewHolders.put(entry, this);
			boundEntry = entry;
		}

		// setAlpha on an ImageView needs API 11. Any TX power of 0 or less dims the image to a
		// third.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// Dim the image of beacons without a positive TX power
			beaconImage.setAlpha(b.getTxPower() > 0 ? 1f : 0.33f);
		}

		if (b.getName() != null) {
			nameView.setText(Html.fromHtml("<b>" + b.getName() + "</b>"));
		} else {
			nameView.setText(Html.fromHtml("<i>Name unavailable</i>"));
		}

		// With no samples in this scan cycle only the measured power is shown, since there is no
		// RSSI or distance to show.
		if (b.getSampleCount() == 0) {
			rssiView.setText(Html.fromHtml(String.format("Measured Power: <b>%s dB</b>", b.getMeasuredPower())));
			samplesView.setText(Html.fromHtml("No recent samples"));
		} else {
			float d = b.getDistance();
			// A distance of 0 means unknown, so it is left out. Otherwise it is shown with two
			// decimals, for example 1.234 as "1.23 meters".
			if (d > 0) {
				samplesView.setText(Html.fromHtml(String.format("<b>%s</b>, %d samples, %.2f meters", b.getDescription(), b.getSampleCount(), d)));
			} else {
				samplesView.setText(Html.fromHtml(String.format("<b>%s</b>, %d samples", b.getDescription(), b.getSampleCount())));
			}

			float rssi = b.getRssi();
			rssiView.setText(Html.fromHtml(String.format("RSSI / Measured Power: <b>%.1f dB / %s dB</b>", rssi, b.getMeasuredPower())));
		}

		macView.setText(Html.fromHtml(String.format("MAC Address: <b>%s</b>", b.getMacAddress())));
		lastSeenView.setText(Html.fromHtml("Last seen: <b>" + BeaconListFragment.dateFormat.format(new Date(b.getTimestamp(false))) + "</b>"));

		// Expanded state lives on the entry, not the holder, so a reused row shows the state of
		// its new entry.
		setDetailsVisible(entry.expanded);
	}

	@Override
	public void onClick(final View view) {
		final List<BeaconEntry> list = adapter.fragment.entries;
		// Takes the pre-layout position if one is set, otherwise the current position. Subtracting
		// 1 skips the spacer row.
		final int pos = mPreLayoutPosition == -1 ? mPosition : mPreLayoutPosition;
		final BeaconEntry entryClicked = list.get(pos - 1);
		final boolean clickedExpansion = view == arrowView;
		// An arrow click always toggles. A row click goes to the host first and toggles only when
		// the host returns false; BeaconListActivity returns true and finishes.
		final boolean launch = clickedExpansion || !adapter.fragment.host.onBeaconSelected(entryClicked.beacon);

		if (launch) {
			// Toggle the details of the clicked entry
			final boolean isExpanded = !entryClicked.expanded;
			entryClicked.expanded = isExpanded;
			setDetailsVisible(isExpanded);

			// Only expanding is animated; collapsing happens at once.
			if (isExpanded) {
				Animation slideUp = AnimationUtils.loadAnimation(adapter.fragment.getActivity(), AnimationIds.expand);
				detailsGroup.startAnimation(slideUp);
			}
		}
	}
}
