package io.rendazo.engine.api.model;

import com.google.a.a.d.b;
import com.google.api.client.util.Key;

/**
 * The device an app registers from.
 */
public final class DeviceInfo extends b {
    @Key
    public String brand;

    @Key
    public String model;

    @Key
    public Integer platform;

    @Key
    public String osVer;
}
