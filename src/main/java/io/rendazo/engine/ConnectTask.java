/*
 * Opens the MQTT session for a MqttConnection as a queued task. call runs connect, which reuses a
 * Paho client that is still connected, or else builds a new one from the connection's broker URI,
 * credentials, keep-alive and will topic. It returns true or false. The will registered during
 * connect carries an "off" status for the broker to send if the session drops. After a successful
 * connect, handleResult publishes an "on" status to the same topic; after a failed one it
 * lengthens delaySeconds.
 */
package io.rendazo.engine;

import java.util.Random;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import io.rendazo.BytesUtil;

final class ConnectTask extends Task {
    final MqttConnection client;

    public ConnectTask(MqttConnection client) {
        super(client, 1, null);
        this.client = client;
    }

    @Override
    public final Object call() {
        return connect();
    }

    @Override
    public final boolean handleResult(TaskResultListener listener) {
        // Success needs both no error and a true response, because connect reports a null broker
        // URI or a caught exception as false rather than as an error.
        if (listener.getError() == null) {
            if ((Boolean) listener.getResponse()) {
                final StatusMessage message =
                        new StatusMessage(this.client, "on");
                this.client.publish(this.client.willTopic, message, true);
                return true;
            } else {
                // Random.nextInt(5) gives 0 to 4, so each failure adds 5 to 9 seconds to
                // delaySeconds, and repeated failures keep adding to it.
                this.delaySeconds += new Random().nextInt(5) + 5;
                return false;
            }
        }
        this.delaySeconds += new Random().nextInt(5) + 5;
        return false;
    }

    /**
     * Connect
     */
    private Boolean connect() {
        // An existing client that is still connected is reused as is.
        if (this.client.client != null && this.client.client.isConnected()) {
            BytesUtil.logFlush();
            return true;
        }
        if (this.client.brokerUri == null) {
            BytesUtil.logFlush();
            return false;
        }
        final MemoryPersistence persistence =
                new MemoryPersistence();
        try {
            this.client.client = new MqttClient(
                    this.client.brokerUri, this.client.clientId, persistence);
            // The callback is the MqttConnection itself, so connection loss and incoming messages
            // reach that object.
            this.client.client.setCallback(this.client);

            final MqttConnectOptions options =
                    new MqttConnectOptions();

            if (this.client.username != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("user ".concat(String.valueOf(this.client.username)));
                sb.append(" pass ".concat(String.valueOf(this.client.password)));
                BytesUtil.logFlush();
                final String username = this.client.username;
                // A blank username throws IllegalArgumentException, which the catch below turns
                // into a false result.
                if (username != null && username.trim().equals("")) {
                    throw new IllegalArgumentException();
                }
                options.setUserName(username);
                options.setPassword(this.client.password.toCharArray());
            }
            options.setCleanSession(true);
            options.setConnectionTimeout(30);

            final int timeout = this.client.timeout;
            // A negative keep-alive is refused the same way, while zero is passed through to Paho.
            if (timeout < 0) throw new IllegalArgumentException();
            options.setKeepAliveInterval(timeout);

            // Only ssl URIs get the socket factory built from the manager's bundled CA
            // certificate.
            if (this.client.brokerUri.startsWith("ssl"))
                options.setSocketFactory(this.client.manager.createSocketFactory());

            final StatusMessage message =
                    new StatusMessage(this.client, "off");

            final String topic = this.client.willTopic;
            final byte[] payload = MqttConnection.serialize(message);

            if (topic == null || payload == null) {
                throw new IllegalArgumentException();
            }

            // Paho rejects wildcard characters in the will topic with IllegalArgumentException,
            // which is also caught below.
            MqttTopic.validate(topic, false);
            final MqttMessage mqttMessage =
                    new MqttMessage(payload);
            // The will is sent at QoS 0 and is not retained.
            options.setWill(topic, mqttMessage.getPayload(), 0, false);

            StringBuilder sb = new StringBuilder();
            sb.append("Connecting to broker: ".concat(String
                    .valueOf(this.client.brokerUri)));
            BytesUtil.logFlush();
            this.client.client.connect(options);
            BytesUtil.logFlush();
            return true;
        } catch (final MqttException exception) {
            MqttConnection.logFailure(exception);
        } catch (final IllegalArgumentException e) {
        }
        return false;
    }
}
