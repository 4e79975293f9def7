/*
 * Orders list entries by getPriority, lowest first. The difference is reduced to -1, 0 or 1.
 */
package io.rendazo.helpers;

import java.util.Comparator;

final class TimeComparator implements Comparator {
	final BeaconListFragment fragment;
	TimeComparator(final BeaconListFragment f) {
		fragment = f;
	}

	@Override
	public final int compare(final Object lhs, final Object rhs) {
		int cmp = 0;
		BeaconEntry lent = (BeaconEntry)lhs;
		BeaconEntry rent = (BeaconEntry)rhs;

		if(lent != rent) {
			// For example, priorities 5 and 2 give 3, which becomes 1, so the first entry sorts
			// after the second.
			if (0 != (cmp = (int) (lent.beacon.getPriority() - rent.beacon.getPriority()))) {
				cmp = cmp < 0 ? -1 : 1;
			}
		}
		return cmp;
	}
}
