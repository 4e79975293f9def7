package io.rendazo.engine.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * MQTT settings: broker URI, client id, keep-alive in seconds, credentials and topics.
 */
public final class MqConfig extends GenericJson {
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
