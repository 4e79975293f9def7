package io.rendazo.api.spec;

import io.rendazo.api.Beacon;

/**
 * An observed Nearable.
 *
 */
public interface Nearable extends Beacon {
}
