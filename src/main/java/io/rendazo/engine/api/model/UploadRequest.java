package io.rendazo.engine.api.model;

import com.google.a.a.d.b;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Beacons sent for identification.
 */
public final class UploadRequest extends b {
    @Key
    public List<BeaconItem> items;

    @Key
    public String accessToken;
}
