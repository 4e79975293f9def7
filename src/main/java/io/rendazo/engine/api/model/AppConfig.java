package io.rendazo.engine.api.model;

import com.google.a.a.d.b;
import com.google.api.client.util.Key;

/**
 * The app's config: access token, heartbeat in seconds and MQTT settings.
 */
public final class AppConfig extends b {
    @Key
    public String accessToken;

    @Key
    public Long heartbeat;

    @Key
    public MqConfig mq;
}
