/*
 * Receives a tracked beacon after an update, with flags saying whether proximity or distance
 * changed.
 */
package io.rendazo;

interface BeaconUpdateListener {
    void onUpdate(BaseBeacon beacon, boolean proximityChanged, boolean distanceChanged);
}
