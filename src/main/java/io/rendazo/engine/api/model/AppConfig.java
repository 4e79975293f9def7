package io.rendazo.engine.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * The app's config: access token, heartbeat in seconds and MQTT settings.
 */
public final class AppConfig extends GenericJson {
    @Key
    public String accessToken;

    @Key
    public Long heartbeat;

    @Key
    public MqConfig mq;
}
