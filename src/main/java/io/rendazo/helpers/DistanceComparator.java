/*
 * Orders list entries by beacon signal, passing each pair to compareSignal. The same entry
 * compared with itself gives 0.
 */
package io.rendazo.helpers;

import java.util.Comparator;

final class DistanceComparator implements Comparator {
	final BeaconListFragment fragment;
	DistanceComparator(final BeaconListFragment f) {
		fragment = f;
	}

	@Override
	public final int compare(final Object lhs, final Object rhs) {
		BeaconEntry lent = (BeaconEntry)lhs;
		BeaconEntry rent = (BeaconEntry)rhs;
		return (lent == rent) ? 0 : lent.beacon.compareSignal(rent.beacon);
	}
}
