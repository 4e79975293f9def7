package io.rendazo.engine.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Reply to an upload: one result per item sent, in order.
 */
public final class UploadResponse extends GenericJson {
    @Key
    public List<BeaconResult> items;
}
