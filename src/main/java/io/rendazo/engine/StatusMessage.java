package io.rendazo.engine;

import com.google.api.client.util.Key;

/**
 * The client's online status, published to the client-status topic and left there as its will.
 */
final class StatusMessage {
    @Key
    String clientId;

    /**
     * "on" or "off".
     */
    @Key
    String status;

    StatusMessage(MqttConnection connection, String status) {
        this.clientId = connection.clientId;
        this.status = status;
    }
}
