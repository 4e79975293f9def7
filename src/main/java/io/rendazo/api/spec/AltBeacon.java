package io.rendazo.api.spec;

import io.rendazo.api.Beacon;

/**
 * An observed AltBeacon.
 *
 */
public interface AltBeacon extends Beacon {
}
