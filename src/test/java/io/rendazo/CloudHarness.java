package io.rendazo;

import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import standin.CloudApiServer;

/**
 * The cloud for tests, on 127.0.0.1: the API stand-in on the port the manifest's io.rendazo.apiRoot
 * names, a real MQTT broker, and a client that records every message published to it.
 */
public final class CloudHarness {
    public static final String BROKER = "tcp://127.0.0.1:18830";
    public final Server broker = new Server();
    public final CloudApiServer api;
    /** Every message that reached the broker, as "topic payload". */
    public final List<String> published = new CopyOnWriteArrayList<>();
    private final MqttClient observer;

    public CloudHarness() throws IOException, MqttException {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "18830");
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        broker.startServer(config);
        api = new CloudApiServer(18080, BROKER, "range", "clients/status", 5);
        observer = new MqttClient(BROKER, "observer", new MemoryPersistence());
        observer.connect();
        observer.subscribe("#", (topic, message) -> published.add(topic + " " + new String(message.getPayload())));
    }

    /** A message to the topic, from another client of the broker. */
    public void publish(String topic, String payload) throws MqttException {
        observer.publish(topic, payload.getBytes(), 0, false);
    }

    public void stop() throws MqttException {
        observer.disconnect();
        observer.close();
        api.stop();
        broker.stopServer();
    }
}
