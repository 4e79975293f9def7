package io.rendazo.api.spec;

import io.rendazo.api.Beacon;

/**
 * An observed Eddystone telemetry beacon.
 *
 */
public interface EddystoneTelemetryBeacon extends Beacon {
}
