package io.rendazo.engine;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import io.rendazo.BytesUtil;
import io.rendazo.api.Beacon;
import io.rendazo.api.BeaconCallback;
import io.rendazo.api.BeaconListener;
import io.rendazo.api.BeaconScanRequest;
import io.rendazo.scan.BeaconSample;
import io.rendazo.scan.Observer;
import io.rendazo.scan.ObserverRegistry;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Beacon tracking. Beacon events are collected here, batched and
 * dispatched to the registered observers and the MQTT connection.
 */
@TargetApi(18)
public final class BeaconManager
        implements Handler.Callback, ObserverRegistry, BeaconCallback, BeaconListener {

    // Singleton instance of the beacon manager
    private static BeaconManager instance = null;

    public BeaconScanRequest scanner;

    /**
     * Shared preferences
     */
    public SharedPreferences prefs;

    /**
     * Handler that processes the delayed beacon messages
     */
    public Handler handler;

    /**
     * Context object
     */
    public Context context;

    /**
     * Reporting interval in milliseconds; half of it is used as the delay
     * between beacon hits
     */
    long intervalMs = 30000L;

    /**
     * Worker that uploads beacons to identify and fetches the configuration
     */
    public CloudSync worker = null;

    /**
     * The MQTT networking layer
     */
    public MqttConnection mqtt = null;

    /**
     * the app beacons we were already tracking
     */
    public Map<Beacon, TrackedBeacon> appBeacons = new HashMap<>();

    /**
     * beacons we were trying to register
     */
    public Map<Beacon, TrackedBeacon> pendingBeacons = new HashMap<>();

    /**
     * beacons whose events are ignored
     */
    public Set<Beacon> knownBeacons = new HashSet<>();

    /**
     * beacons we want to register
     */
    public Set<Beacon> newBeacons = new HashSet<>();

    /**
     * observers notified with every dispatched batch
     */
    public Set<Observer> listeners = new HashSet<>();

    /**
     * whether the device has network connectivity
     */
    public boolean online = false;

    /**
     * receiver for connectivity change broadcasts
     */
    public BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    /**
     * beacons hit since the last flush
     */
    private Set<TrackedBeacon> pendingHits = new HashSet<>();

    /**
     * elapsed-realtime timestamp at which the configuration is fetched next
     */
    public long nextScanTime = 0;

    public Settings config = null;

    private BeaconManager() {
    }

    /**
     * Disconnects MQTT when type is 0 and the lowest bit of state is set.
     * @param type the type value
     * @param state the state flags
     */
    @Override
    public final void onNetworkChanged(int type, int state) {
        if (type == ConnectivityManager.TYPE_MOBILE
                && (state & NetworkInfo.State.CONNECTED.ordinal()) == NetworkInfo.State.CONNECTED.ordinal()
                && this.mqtt != null) {
            this.mqtt.disconnect();
        }
    }

    /**
     * Get the type of network a given context is connected to.
     * @param context the context to check
     * @return 1 when wifi is connected or connecting, 2 when mobile data is,
     * or 0 otherwise.
     */
    public static int networkType(Context context) {
        int type = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Wifi is checked first and wins; mobile data is looked at only when wifi is neither
        // connected nor connecting. A network that is still connecting counts the same as a
        // connected one.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State state = networkInfo.getState();
        if (state == NetworkInfo.State.CONNECTED) {
            // ConnectivityManager.TYPE_WIFI is 1, which matches the documented return value.
            type = ConnectivityManager.TYPE_WIFI;
        }
        if (state == NetworkInfo.State.CONNECTING) {
            type = ConnectivityManager.TYPE_WIFI;
        }

        if (type == 0) {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A device without a mobile radio has no mobile network info.
            state = networkInfo == null ? null : networkInfo.getState();
            if (state == NetworkInfo.State.CONNECTED) {
                // The literal 2 is used for mobile rather than ConnectivityManager.TYPE_MOBILE,
                // which is 0 and could not be told apart from no network.
                type = 2;
            }

            if (state == NetworkInfo.State.CONNECTING) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * Fetch the singleton BeaconManager instance.
     * @return a {@link BeaconManager} instance
     */
    public static BeaconManager getInstance() {
        // The instance is created on the first call and reused afterwards. The check takes no
        // lock.
        if (instance == null) {
            instance = new BeaconManager();
        }
        return instance;
    }

    /**
     * Report a single beacon right away and reschedule its next hit
     * @param beacon the beacon to report
     */
    private void retireBeacon(TrackedBeacon beacon) {
        // Removing the beacon before dispatching keeps it out of the next flush, so it is not
        // reported twice in one interval. When nothing is left, the pending flush (message 3) is
        // cancelled, and the next hit opens a new window.
        this.pendingHits.remove(beacon);
        if (this.pendingHits.size() == 0) {
            this.handler.removeMessages(3);
        }

        this.dispatchBeacons(Collections.singletonList(beacon));
        // The beacon's own hit timer (message 1) is dropped before rescheduling, so it never has
        // two timers. A tx power of 0 marks the beacon as gone (see onBeaconEvent), and then no
        // further hit is scheduled. With the default 30000 ms interval, the next hit comes after
        // 15000 ms.
        this.handler.removeMessages(1, beacon);
        if (beacon.beacon.getTxPower() != 0) {
            this.handler.sendMessageDelayed(
                    Message.obtain(null, 1, beacon),
                    this.intervalMs / 2);
        }
    }

    /**
     * Process a message from a subscription
     * @param message the message to process
     */
    private void storeTopicValue(TopicMessage message) {
        String topic = message.topic;
        byte[] payload = message.payload;

        TrackedBeacon beacon = null;
        // Only beacons with an active path subscription can receive values, since publishBeacons
        // sets ignored after subscribing. The first beacon whose path prefixes the topic wins.
        for (TrackedBeacon tag : this.appBeacons.values()) {
            if (tag.ignored && topic.startsWith(tag.path)) {
                beacon = tag;
                break;
            }
        }

        if (beacon == null) {
            // we're not actually tracking this path anymore
            BytesUtil.logFlush();
            return;
        }

        // Skips the beacon path and the "/" after it. For path "a/b" and topic "a/b/x/y", endPos
        // is 4 and the remainder "x/y" splits into ["x", "y"]. A topic with nothing after the path
        // cancels the beacon.
        int endPos = beacon.path.length() + 1;
        if (endPos >= topic.length()) {
            beacon.cancel();
            return;
        }

        final String[] parts = topic.substring(endPos).split("/");

        if (beacon.pending == null) {
            beacon.pending = new TopicNode(null, null);
        }
        TopicNode node = beacon.pending;
        // Walks or builds the intermediate nodes; the last part is the leaf key. An empty payload
        // means a value is being cleared, so missing nodes are never created for it.
        for (int i = 0; i < parts.length - 1; i++) {
            TopicNode child = (TopicNode) node.getChild(parts[i]);
            if (child == null) {
                if (payload.length > 0) {
                    TopicNode newParent = new TopicNode(node, parts[i]);
                    node.addChild(parts[i], newParent);
                    node = newParent;
                } else {
                    // clearing something we didn't have
                    if (node.children == null) {
                        // cleanup
                        node.detach();
                    }
                    return;
                }
            } else {
                node = child;
            }
        }

        final String key = parts[parts.length - 1];
        // A non-empty payload is decoded with the platform default charset. An empty payload
        // becomes null, which removes the leaf.
        final String value = payload.length > 0 ? new String(payload) : null;
        final TopicNode leaf = (TopicNode) node.getChild(key);
        if (value != null) {
            if (leaf == null) {
                TopicNode child = new TopicNode(node, key);
                child.setValue(value);
                node.addChild(key, child);
            } else {
                leaf.setValue(value);
            }
        } else if (leaf != null) {
            // Detaching also prunes ancestors that are left without children.
            leaf.detach();
        } else {
            if (node.children == null) {
                // cleanup
                node.detach();
            }
        }
    }

    /**
     * Dispatch beacons to the observers and the MQTT connection
     * @param beacons Collection of beacon samples to dispatch
     */
    private void dispatchBeacons(Collection<? extends BeaconSample> beacons) {
        // An empty collection builds no batch and notifies no one.
        if (beacons.size() == 0) {
            BytesUtil.logFlush();
            return;
        }

        "sending beacons hit with size ".concat(String
                .valueOf(beacons.size()));
        BytesUtil.logFlush();
        // One batch is shared by every observer and the MQTT connection. Building it stamps each
        // beacon's lastSeen, so a second batch for the same beacons would report zero-second
        // durations.
        final RangeBatch batch = new RangeBatch(beacons);
        if (this.listeners.size() > 0) {
            for (Observer listener : this.listeners) {
                listener.onUpdate(batch);
            }
        }
        if (this.mqtt != null) {
            this.mqtt.publishBeacons(batch);
        }
    }

    /**
     * Dispatch all pending hits and reschedule the next hit of each beacon.
     */
    private void flushHits() {
        // The set is cleared only after the loop below, because the loop iterates over it.
        this.dispatchBeacons(this.pendingHits);

        // reset the timers on these
        for (TrackedBeacon hit : this.pendingHits) {
            // Each beacon keeps a single hit timer. The old one is dropped before a new one is set
            // for intervalMs / 2, which is 15000 ms by default.
            this.handler.removeMessages(1, hit);
            this.handler.sendMessageDelayed(
                    Message.obtain(null, 1,
                            hit), this.intervalMs / 2);
        }
        this.pendingHits.clear();
    }

    @Override
    public final void addObserver(Observer observer) {
        this.listeners.add(observer);
        BytesUtil.logFlush();
    }

    /**
     * Handles an event for a beacon
     * @param beacon the beacon in question
     * @param event 4 removes the beacon; bit 1 signals a proximity change
     */
    @Override
    public final void onBeaconEvent(Beacon beacon, int event) {
        // Event 4 forgets the beacon in all four collections, so a later sighting starts over as a
        // new beacon.
        if (event == 4) {
            StringBuilder sb = new StringBuilder();
            sb.append("Beacon removed: ".concat(String
                    .valueOf(beacon)));
            BytesUtil.logFlush();
            final TrackedBeacon removed = this.appBeacons.remove(beacon);
            this.knownBeacons.remove(beacon);
            this.newBeacons.remove(beacon);
            this.pendingBeacons.keySet().remove(beacon);
            if (removed != null) {
                for (Observer listener : this.listeners) {
                }
            }
            return;
        }

        // Known beacons are ignored entirely, including their proximity changes.
        if (this.knownBeacons.contains(beacon)) {
            return;
        }

        TrackedBeacon tracked = this.appBeacons.get(beacon);
        TrackedBeacon pending = null;
        if (tracked == null) {
            pending = this.pendingBeacons.get(beacon);
            if (pending == null) {
                // we don't have this beacon, check to add it
                if (this.newBeacons.add(beacon)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("beacon added to NEW ".concat(String
                            .valueOf(beacon)));
                    BytesUtil.logFlush();
                    this.handler.removeMessages(2);
                    this.handler.sendEmptyMessageDelayed(
                            2, 1000);
                }
            }
        } else {
            for (Observer listener : this.listeners) {
            }
        }

        if ((event & 1) != 0) {
            // A tracked beacon whose tx power dropped to 0 is gone. If its path was subscribed,
            // clearRetained is sent for the path subtree and ignored is reset, so a later
            // publishBeacons subscribes again. The beacon is cancelled before its final report
            // below.
            if (beacon.getTxPower() == 0 && tracked != null) {
                if (this.mqtt != null) {
                    MqttConnection connection = this.mqtt;
                    if (tracked.ignored) {
                        tracked.ignored = false;
                        connection.clearRetained(String.format("%s/#", tracked.path));
                    }
                }

                StringBuilder sb = new StringBuilder();
                sb.append("Beacon ").append(tracked.id).append(" is now gone, clearing data!");
                BytesUtil.logFlush();
                tracked.cancel();
            }
            // Tracked beacons are reported at once through retireBeacon, which builds the entry
            // before refresh() runs. Pending beacons are not identified yet, so they are only
            // refreshed and not reported.
            if (tracked != null) {
                this.retireBeacon(tracked);
                tracked.refresh();
                StringBuilder sb = new StringBuilder();
                sb.append("app beacon changed proximity ".concat(String
                        .valueOf(beacon)));
                BytesUtil.logFlush();
            } else if (pending != null) {
                pending.refresh();
                StringBuilder sb2 = new StringBuilder();
                sb2.append("pending beacon changed proximity ".concat(String
                        .valueOf(beacon)));
                BytesUtil.logFlush();
            }
        }
    }

    /**
     * Add beacons to the app beacons, dispatch them and schedule their next hit
     * @param beacons the beacons to add
     */
    final void addAppBeacons(List<BeaconSample> beacons) {
        // Every sample must be a TrackedBeacon, since it is cast here and in RangeBatch. The
        // beacons are reported once on arrival and get their first periodic hit after intervalMs /
        // 2.
        this.dispatchBeacons(beacons);
        for (BeaconSample sample : beacons) {
            TrackedBeacon tracked = (TrackedBeacon) sample;
            this.appBeacons.put(sample.getBeacon(), tracked);
            this.handler.sendMessageDelayed(
                    Message.obtain(null, 1, tracked), this.intervalMs / 2);
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // Message 2 is the debounced upload of new beacons. Each beacon moves into
                // pendingBeacons as a TrackedBeacon before newBeacons is cleared, so later events
                // find it as pending instead of adding it again.
                if (this.newBeacons.size() <= 0)
                    break;
                final List<TrackedBeacon> beacons = new ArrayList<>();
                for (Beacon next : this.newBeacons) {
                    TrackedBeacon tag = new TrackedBeacon(next);
                    this.pendingBeacons.put(next, tag);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("beacon added to PENDING ".concat(String
                            .valueOf(next)));
                    BytesUtil.logFlush();
                    beacons.add(tag);
                }
                this.newBeacons.clear();
                StringBuilder sb3 = new StringBuilder();
                sb3.append("sending beacons to identify: ".concat(String
                        .valueOf(beacons.size())));
                BytesUtil.logFlush();
                if (beacons.size() == 0) {
                    BytesUtil.logFlush();
                    break;
                }
                StringBuilder sb4 = new StringBuilder();
                sb4.append("sending pending beacons with size ".concat(String
                        .valueOf(beacons.size())));
                BytesUtil.logFlush();
                this.worker.uploadBeacons(beacons);
                break;
            case 1:
                // Message 1 is a beacon's periodic hit. The first hit into an empty window
                // schedules the flush (message 3) intervalMs / 2 later. Hits arriving before then
                // join the same batch, and the set keeps one entry per beacon.
                TrackedBeacon tag = (TrackedBeacon) msg.obj;
                if (this.pendingHits.size() == 0) {
                    this.handler.sendEmptyMessageDelayed(3, this.intervalMs / 2);
                    // The config is fetched at most once per 1800000 ms (30 minutes), checked only
                    // when a window opens. A nextScanTime of 0 makes the first hit fetch.
                    if (SystemClock.elapsedRealtime() >= this.nextScanTime) {
                        this.nextScanTime = SystemClock.elapsedRealtime() + 1800000L;
                        this.worker.fetchConfig();
                    }
                }
                this.pendingHits.add(tag);
                break;
            case 4:
                // Message 4 is a subscription message handed over by
                // MqttConnection.messageArrived, handled here on the handler's thread.
                final TopicMessage topicMessage = (TopicMessage) msg.obj;
                this.storeTopicValue(topicMessage);
                break;
            case 3:
                this.flushHits();
                break;
            default:
                break;
        }
        // Every message counts as handled, including unknown codes.
        return true;
    }

    /**
     * TLS setup
     * @return a socket factory trusting the CA certificate bundled in the assets,
     * or null when it cannot be created
     */
    public final SocketFactory createSocketFactory() {
        // this.context is read here, because the SSLContext local below shadows the field name.
        final AssetManager assets = this.context.getResources().getAssets();
        try {
            BufferedInputStream caInput = new BufferedInputStream(
                    assets.open("rendazo-ca.crt"));

            final CertificateFactory cf = CertificateFactory
                    .getInstance("X.509");
            final X509Certificate cert = (X509Certificate) cf
                    .generateCertificate(caInput);

            // Create a KeyStore containing our trusted CAs
            final KeyStore keyStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            // Loading with null creates an empty keystore, so the bundled CA is the only trusted
            // entry; system CAs are not included.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca-certificate", cert);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (IOException | KeyManagementException
                | NoSuchAlgorithmException | CertificateException
                | KeyStoreException e) {
        }
        // Any failure while loading or setting up yields null, which ConnectTask passes on
        // unchecked.
        return null;
    }

    @Override
    public final void removeObserver(Observer observer) {
        this.listeners.remove(observer);
        BytesUtil.logFlush();
    }
}
