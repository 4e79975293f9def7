package io.rendazo.engine.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * The cloud's answer for one beacon: its id and topic path, or neither when unknown.
 */
public final class BeaconResult extends GenericJson {
    @Key
    public Long id;

    @Key
    public String path;
}
