package io.rendazo.engine.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Registration of an app: its package, signing certificate hash, device and app key.
 */
public final class RegisterRequest extends GenericJson {
    @Key("package")
    public String package__;

    @Key
    public String sig;

    @Key
    public DeviceInfo device;

    @Key
    public Long app;
}
