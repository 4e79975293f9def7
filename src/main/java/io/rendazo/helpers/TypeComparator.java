/*
 * Orders list entries by beacon type, lower type first. Type 1 beacons of equal type are then
 * ordered by their identifier bytes, and any other equal types compare as 0.
 */
package io.rendazo.helpers;

import io.rendazo.api.Beacon;
import io.rendazo.api.spec.Apple_iBeacon;

import java.util.Comparator;

final class TypeComparator implements Comparator {
	final BeaconListFragment fragment;
	TypeComparator(final BeaconListFragment f) {
		fragment = f;
	}


	@Override
	public final int compare(final Object lhs, final Object rhs) {
		int cmp = 0;
		BeaconEntry lent = (BeaconEntry)lhs;
		BeaconEntry rent = (BeaconEntry)rhs;

		if(lent != rent) {
			Beacon lbeac = lent.beacon;
			Beacon rbeac = rent.beacon;
			if (lbeac.getType() != rbeac.getType()) {
				// For example, types 1 and 3 give -2, so the type 1 entry comes first.
				cmp = lbeac.getType() - rbeac.getType();
			} else {
				switch(lbeac.getType()) {
					// Apple iBeacons: order by the first 20 identifier bytes
					case 1: {
						byte[] lUid = ((Apple_iBeacon) lbeac).getUuidBytes();
						byte[] rUid = ((Apple_iBeacon) rbeac).getUuidBytes();
						// Needs at least 20 identifier bytes from each beacon. Bytes are masked to
						// 0 to 255, so 0x80 counts as 128 and sorts after 0x01.
						for (int i = 0; i < 20; i++) {
							if (lUid[i] != rUid[i]) {
								cmp = (int) (lUid[i] & 0xff) - (int) (rUid[i] & 0xff);
								break;
							}
						}
						break;
					}
				}
			}
		}

		return cmp;
	}
}
