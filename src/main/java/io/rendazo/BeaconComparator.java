package io.rendazo;

import io.rendazo.api.Beacon;

import java.util.Comparator;

/**
 * Compare two beacons based on their estimated distance.
 * Any known proximity (immediate/near/far) wins the comparison.
 */
final class BeaconComparator implements Comparator<Beacon> {
    /** {@inheritDoc} */
    @Override
    public final int compare(Beacon b1, Beacon b2) {
        // Equal values are ordered by distance, smaller first; equal distances compare equal.
        if (b1.getTxPower() == b2.getTxPower()) {
            return Float.compare(b1.getDistance(), b2.getDistance());
        } else {
            // A nonzero value sorts before a zero one. When both are nonzero, the difference
            // orders them.
            if (b1.getTxPower() != 0) {
                if (b2.getTxPower() == 0) {
                    return -1;
                }
                return b1.getTxPower() - b2.getTxPower();
            }
        }
        // A zero first value gives 1.
        return 1;
    }
}
