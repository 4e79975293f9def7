/*
 * JSON body listing the beacons to identify, sent together with the access token under
 * accessToken.
 */
package io.rendazo.engine.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Beacons sent for identification.
 */
public final class UploadRequest extends GenericJson {
    @Key
    public List<BeaconItem> items;

    @Key
    public String accessToken;
}
