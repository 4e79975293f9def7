package io.rendazo.engine.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * One beacon sent for identification: its iBeacon or AltBeacon data (Base64), URI and name.
 */
public final class BeaconItem extends GenericJson {
    @Key
    public String ib;

    @Key
    public String ab;

    @Key
    public String uri;

    @Key
    public String name;
}
