package io.rendazo.engine;

/**
 * A message that arrived on a subscribed topic.
 */
final class TopicMessage {
    final String topic;
    final byte[] payload;

    TopicMessage(String topic, byte[] payload) {
        this.topic = topic;
        this.payload = payload;
    }
}
