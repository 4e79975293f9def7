/*
 * Closes the MQTT session as a queued task and reports whether the close succeeded.
 */
package io.rendazo.engine;

import io.rendazo.BytesUtil;

import org.eclipse.paho.client.mqttv3.MqttException;

final class DisconnectTask extends Task {
    final MqttConnection client;

    public DisconnectTask(MqttConnection client) {
        super(client, 4, null);
        this.client = client;
    }

    @Override
    public final Object call() {
        return disconnect();
    }

    /**
     * Disconnect
     */
    private Boolean disconnect() {
        Boolean ok = false;
        try {
            // Dropping the reference makes the next ConnectTask build a new client. With no client
            // at all the task still returns true. An MqttException is logged and yields false, and
            // the reference stays in place.
            if (this.client.client != null) {
                this.client.client.disconnect();
                this.client.client.close();
                this.client.client = null;
            }
            BytesUtil.logFlush();
            ok = true;
        } catch (final MqttException e) {
            MqttConnection.logFailure(e);
        }
        return ok;
    }
}
