package io.rendazo.engine;

import android.location.Location;
import android.os.Message;
import android.util.SparseArray;

import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.json.JsonGenerator;

import io.rendazo.BytesUtil;
import io.rendazo.scan.SampleProvider;
import io.rendazo.scan.BeaconSample;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MQTT networking class
 */
public final class MqttConnection extends Worker
        implements MqttCallback {

    /**
     * internal "raw" paho client
     */
    MqttClient client;

    /**
     * the server to connect to
     */
    String brokerUri;

    /**
     * optional username
     */
    String username;

    /**
     * optional password
     */
    String password;

    /**
     * an optional timeout override
     */
    int timeout;

    /**
     * the MQTT client ID
     */
    String clientId;

    /**
     * a topic to push beacon proximity changes to
     */
    String topic;

    /**
     * a topic where we report our online status
     */
    String willTopic;

    /**
     * flag to prevent double-disconnects from posting multiple messages
     */
    boolean disconnecting;

    /**
     * our internal manager instance
     */
    final BeaconManager manager;

    /**
     * Constructor.
     * @param manager the beacon manager that owns this connection.
     */
    public MqttConnection(BeaconManager manager) {
        this.client = null;
        this.disconnecting = false;
        this.manager = manager;
    }

    /**
     * convert a set of parameters/metrics into a list of keyvalue pairs
     * @param params the params or metrics to convert
     * @return a list of the keyvalue object representations
     */
    private static ArrayList<KeyValue> toKeyValues(SparseArray<Object> params) {
        ArrayList<KeyValue> kvs;
        // A null map yields null and an empty one yields an empty list. Values go through
        // String.valueOf, so a null value becomes the text "null".
        kvs = params == null ? null
                : new ArrayList<>();
        if (kvs != null) {
            for (int i = 0; i < params.size(); ++i) {
                final KeyValue kv = new KeyValue((byte) 0);
                kv.id = params.keyAt(i);
                kv.value = String.valueOf(params.valueAt(i));
                kvs.add(kv);
            }
        }
        return kvs;
    }

    final void publish(String topic, Object payload, boolean now) {
        final byte[] data = serialize(payload);
        submit(new PublishTask(this, topic, data), now);
    }

    /**
     * log a failure with an MQTT operation
     * @param exception the exception that came up with the operation
     */
    static void logFailure(MqttException exception) {
        StringBuilder lfs = new StringBuilder();
        lfs.append("reason ".concat(String.valueOf(exception.getReasonCode())));
        BytesUtil.logFlush();
        lfs = new StringBuilder();
        lfs.append("msg ".concat(String.valueOf(exception.getMessage())));
        BytesUtil.logFlush();
        lfs = new StringBuilder();
        lfs.append("cause ".concat(String.valueOf(exception.getCause())));
        BytesUtil.logFlush();
        lfs = new StringBuilder();
        lfs.append("exception ".concat(String.valueOf(exception)));
        BytesUtil.logFlush();
    }

    /**
     * log that a task found no connection, and queue a reconnect ahead of it, as a publish does
     * @param connection the connection the task runs on
     */
    static void logNotConnected(MqttConnection connection) {
        BytesUtil.logFlush();
        connection.submit(new ConnectTask(connection), true);
    }

    /**
     * serialize an object as a byte array
     */
    static byte[] serialize(Object object) {
        final StringWriter writer = new StringWriter();
        final JsonGenerator jgen = AndroidJsonFactory.getDefaultInstance().createJsonGenerator(writer);
        try {
            // On a write failure the error is only logged, and whatever was written so far is
            // returned, possibly empty. getBytes uses the platform default charset.
            jgen.serialize(object);
        } catch (final IOException e) {
            e.getMessage();
            BytesUtil.logFlush();
        }
        return writer.toString().getBytes();
    }

    @Override
    public final void connectionLost(Throwable cause) {
        BytesUtil.logFlush();
        // Dropping the client and clearing every ignored flag makes the next publishBeacons
        // subscribe again to each beacon's path.
        this.client = null;

        // clear out ignored status on next online
        for (TrackedBeacon beacon : this.manager.appBeacons.values()) {
            if (beacon.ignored) {
                beacon.ignored = false;
            }
        }
    }

    /**
     * Push a batch of beacons to the cloud
     */
    public final void publishBeacons(RangeBatch batch) {
        // Without a topic, neither the subscriptions nor the payload are sent.
        if (this.topic == null) {
            BytesUtil.logFlush();
            return;
        }

        // subscribe to changes to these
        for (SampleProvider provider : batch.items) {
            TrackedBeacon beacon = (TrackedBeacon) provider.getSample();
            // The ignored flag marks a beacon whose path is already subscribed, so each path is
            // subscribed once until the flag is cleared. Gone beacons (tx power 0) and beacons
            // without a path are not subscribed.
            if (!beacon.ignored && beacon.beacon.getTxPower() != 0) {
                String path = beacon.path;
                if (path != null) {
                    final String topic = String.format("%s/#", path);
                    this.submit(new MqttSubscribeTask(this, topic, false), true);
                    beacon.ignored = true;
                } else {
                    BytesUtil.logFlush();
                }
            }
        }

        RangePayload payload = new RangePayload((byte) 0);

        final List<RangeItem> payloads = new ArrayList<>();
        for (final SampleProvider provider : batch.items) {
            RangeEntry item = (RangeEntry) provider;
            if (item.range == 0 && item.oldRange == 0) {
                // this beacon wasn't seen before, and still isn't
                continue;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("New proximity: ").append(item.range);
            sb.append(" old range: ").append(item.oldRange);
            BytesUtil.logFlush();
            RangeItem rangeItem = null;
            final BeaconSample mark = item.beacon;
            rangeItem = new RangeItem((byte) 0);
            final long timestamp = mark.getTimestamp();
            // A timestamp of 0 leaves the id unset.
            if (timestamp != 0) {
                rangeItem.id = timestamp;
            }
            rangeItem.newRange = item.range;
            // Old range and duration are sent together, and only when the beacon had a previous
            // state and at least one whole second passed.
            if (item.oldRange != 0 && item.duration > 0) {
                rangeItem.oldRange = item.oldRange;
                rangeItem.duration = item.duration;
            }
            rangeItem.params = toKeyValues(item.params);
            rangeItem.metrics = toKeyValues(item.metrics);

            payloads.add(rangeItem);
        }
        final Location location = batch.location;
        if (location != null) {
            // Six decimals each: latitude 1.5 and longitude -0.25 give "1.500000,-0.250000".
            payload.location = String.format(Locale.US, "%.6f,%.6f",
                    location.getLatitude(), location.getLongitude());
        }

        payload.params = toKeyValues(batch.params);
        payload.metrics = toKeyValues(batch.metrics);
        payload.items = payloads;
        // A batch whose entries were all skipped publishes nothing.
        if (payload.items.size() > 0) {
            publish(this.topic, payload, false);
        }
    }

    /**
     * submit a subscribe task for the topic with its flag set
     */
    final void clearRetained(String topic) {
        this.submit(new MqttSubscribeTask(this, topic, true), true);
    }

    @Override
    public final void messageArrived(String topic, MqttMessage message) {
        // The payload is handed to the manager's handler as message 4, so storeTopicValue runs on
        // that handler's thread rather than the MQTT callback thread.
        BytesUtil.logFlush();
        // handle on the manager's handler
        Message.obtain(this.manager.handler, 4,
                new TopicMessage(topic, message.getPayload()))
                .sendToTarget();
    }

    @Override
    public final void deliveryComplete(IMqttDeliveryToken token) {
        BytesUtil.logFlush();
    }

    @Override
    public final void disconnect() {
        // The flag stays set until PublishTask finds no client and reconnects, so repeated calls
        // queue only one "off" status and one DisconnectTask. The status is submitted before the
        // disconnect task.
        if (this.disconnecting) {
            return;
        }
        this.disconnecting = true;
        final StatusMessage message = new StatusMessage(this, "off");
        publish(this.willTopic, message, false);
        this.submit(new DisconnectTask(this));
    }
}
