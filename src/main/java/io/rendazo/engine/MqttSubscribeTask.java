/*
 * Subscribes to or unsubscribes from one MQTT topic at QoS 0 through the owning MqttConnection's
 * client when called. Without a client, or on an MqttException, it returns false. handleResult
 * reports the task finished only while that client exists, so the task stays queued otherwise.
 */
package io.rendazo.engine;

import io.rendazo.BytesUtil;

import org.eclipse.paho.client.mqttv3.MqttException;

final class MqttSubscribeTask extends Task
    {
    private final int qos;
    private final String topic;
    private final boolean unsubscribe;
    final MqttConnection owner;

    public MqttSubscribeTask(MqttConnection owner, String topic, boolean unsubscribe)
        {
        super(owner, 3, null);
        this.owner = owner;
        // QoS 0 is MQTT's at-most-once delivery.
        qos = 0;
        this.topic = topic;
        this.unsubscribe = unsubscribe;
        }


    @Override
    public final boolean handleResult(TaskResultListener listener)
        {
        boolean ret;
        // Decides from the client alone, not from the Boolean that call returned.
        if (owner.client == null) {
            MqttConnection.logNotConnected(owner);
            ret = false;
            }
        else {
            ret = true;
            }

        return ret;
        }


    private Boolean subscribeTopic()
        {
        Boolean ret;

        if (owner.client == null) {
            BytesUtil.logFlush();
            ret = Boolean.valueOf(false);
            }
        else {

            try {
                if (unsubscribe) {
                    new StringBuilder("Unsubscribing from ").append(topic);
                    BytesUtil.logFlush();
                    owner.client.unsubscribe(new String[]{topic});
                    new StringBuilder("Unsubscribed from ").append(topic);
                    BytesUtil.logFlush();
                    }
                else {
                    new StringBuilder("Subscribing to ").append(topic);
                    BytesUtil.logFlush();
                    owner.client.subscribe(new String[]{topic}, new int[]{qos});
                    new StringBuilder("Subscribed to ").append(topic);
                    BytesUtil.logFlush();
                    }
                ret = Boolean.valueOf(true);
                }
            catch (MqttException ex) {
                MqttConnection.logFailure(ex);
                ret = Boolean.valueOf(false);
                }
            }

        return ret;
        }


    @Override
    public final Object call()
        {
        return subscribeTopic();
        }
    }
