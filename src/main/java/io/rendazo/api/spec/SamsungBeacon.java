package io.rendazo.api.spec;

import io.rendazo.api.Beacon;

/**
 * An observed Samsung beacon.
 *
 */
public interface SamsungBeacon extends Beacon {
}
