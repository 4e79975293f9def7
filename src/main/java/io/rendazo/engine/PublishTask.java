/*
 * Sends one serialized payload to a topic at QoS 0 as a queued task. publish gives up without
 * sending when the topic is null or the client is absent or disconnected. handleResult queues a
 * reconnect whenever the client reference is gone.
 */
package io.rendazo.engine;

import io.rendazo.BytesUtil;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

final class PublishTask extends Task {
    final MqttConnection client;
    private final String topic;
    private final byte[] payload;

    public PublishTask(MqttConnection client,
                       String topic, byte[] payload) {
        super(client, 2, null);
        this.client = client;
        this.topic = topic;
        this.payload = payload;
    }

    @Override
    public final Object call() {
        return publish();
    }

    @Override
    public final boolean handleResult(TaskResultListener listener) {
        // The result of publish is not consulted here. A null client, as left by connectionLost or
        // a finished DisconnectTask, clears disconnecting so that a later disconnect call can run
        // again, and queues a ConnectTask with now set to true.
        if (this.client.client == null) {
            this.client.disconnecting = false;
            this.client.submit(new ConnectTask(this.client), true);
            return false;
        }
        return true;
    }

    /**
     * Publishes the payload to the topic on the MQTT server
     */
    private Boolean publish() {
        if (this.topic == null) {
            BytesUtil.logFlush();
            return false;
        }
        if (this.client.client == null || !this.client.client.isConnected()) {
            BytesUtil.logFlush();
            return false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Publishing message to topic: ".concat(String
                .valueOf(this.topic)));
        BytesUtil.logFlush();
        final MqttMessage message =
                new MqttMessage(this.payload);
        message.setQos(0);
        try {
            this.client.client.publish(this.topic, message);
            BytesUtil.logFlush();
            return true;
        } catch (final MqttException e) {
            MqttConnection.logFailure(e);
        } catch (final IllegalArgumentException e) {
            sb = new StringBuilder();
            sb.append("Publish failed with bad arguments: ".concat(String
                    .valueOf(e.getMessage())));
            BytesUtil.logFlush();
        }
        return false;
    }
}
