/*
 * Wraps a Beacon with the id and path the server assigns, a flag set once its name has been sent,
 * and the last getTxPower value with the time that value was recorded. getTimestamp returns the
 * server id, which stays 0 until an upload reply sets it.
 */
package io.rendazo.engine;

import io.rendazo.api.Beacon;
import io.rendazo.scan.BeaconSample;

/**
 * A beacon that's kept track of so we know its API id for server communications.
 */
final class TrackedBeacon implements BeaconSample
    {
    long id = 0;
    TopicNode pending = null;
    boolean pendingFlag = false;
    byte lastStatus = 0;
    long lastSeen = 0;
    String path = null;
    boolean ignored = false;
    final Beacon beacon;


    public TrackedBeacon(Beacon beacon)
        {
        this.beacon = beacon;
        lastStatus = beacon.getTxPower();
        // lastSeen is recorded here only for a positive value, while refresh records it for any
        // nonzero one.
        if (lastStatus > 0)
            lastSeen = beacon.getTimestamp(true);
        }


    @Override
    public final Beacon getBeacon()
        {
        return beacon;
        }

    @Override
    public final long getTimestamp()
        {
        return id;
        }

    public final void refresh()
        {
        lastStatus = beacon.getTxPower();
        if (lastStatus != 0)
            lastSeen = beacon.getUptime();
        }

    public final void cancel()
        {
        // Detaches the pending topic node if one is set; the field keeps its reference.
        if (pending != null)
            pending.detach();
        }

    @Override
    public final String toString()
        {
        return String.format("id: %d, beacon: {%s}", id, beacon);
        }
    }
