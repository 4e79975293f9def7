/*
 * Holds the brand, model, platform code and OS version of the registering device, as JSON keys of
 * the same names.
 */
package io.rendazo.engine.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * The device an app registers from.
 */
public final class DeviceInfo extends GenericJson {
    @Key
    public String brand;

    @Key
    public String model;

    @Key
    public Integer platform;

    @Key
    public String osVer;
}
