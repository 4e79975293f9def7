package io.rendazo.engine.api.model;

import com.google.a.a.d.b;
import com.google.api.client.util.Key;

/**
 * MQTT settings: broker URI, client id, keep-alive in seconds, credentials and topics.
 */
public final class MqConfig extends b {
    @Key
    public String tlsAddr;

    @Key
    public String clientId;

    @Key
    public Long keepAlive;

    @Key
    public String user;

    @Key
    public String pswd;

    @Key
    public String rangePath;

    @Key
    public String clientPath;
}
