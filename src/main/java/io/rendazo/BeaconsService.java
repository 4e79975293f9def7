/*
 * Runs the beacon scanning service: a worker thread with its own Looper, a messenger handed to
 * clients that bind without an action, and a LocalClient that onStartCommand creates once per
 * service instance. On that first start it also sets up io.rendazo.engine.BeaconManager: it loads
 * settings and a stored auth token from shared preferences, starts a scan request with the engine
 * as callback and listener, registers a connectivity receiver, and has CloudSync register when no
 * token is stored and fetch configuration. Bluetooth LE support is checked once and cached in
 * static fields; without it, binding returns null and starting does no setup. On destroy it stops
 * the messenger and client and posts a QuitLooperTask to the worker thread, which broadcasts
 * io.rendazo.ACTION_SVC_ENDED when its loop ends.
 */
package io.rendazo;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import io.rendazo.api.BeaconCallback;
import io.rendazo.api.BeaconListener;
import io.rendazo.engine.CloudSync;
import io.rendazo.engine.Settings;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class BeaconsService extends Service implements Runnable {
    private Thread thread = null;
    /**
     * Handler on the worker thread's Looper, set inside run and cleared when the loop ends.
     */
    Handler handler = null;
    LocalClient controller = null;
    public ServiceMessenger host = null;
    /**
     * Shared by all instances; bluetoothChecked tells whether bluetoothLeSupported holds a result
     * yet.
     */
    private static boolean bluetoothChecked = false;
    private static boolean bluetoothLeSupported = false;

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        BytesUtil.logFlush();
        super.dump(fd, writer, args);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null is returned when LE is unsupported or the intent carries an action, so only
        // action-less binds get the messenger binder.
        IBinder result = null;
        if (!isBluetoothUnsupported(this)) {
            String action = intent.getAction();
            if (action == null) {
                // The worker thread and messenger are created on the first bind and reused
                // afterwards.
                if (host == null) {
                    BytesUtil.logFlush();
                    startThread();
                    host = new ServiceMessenger(this);
                }
                BytesUtil.logFlush();
                result = host.messenger.getBinder();
            } else {
                BytesUtil.logFlush();
            }
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BytesUtil.logFlush();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        BytesUtil.logFlush();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        BytesUtil.logFlush();
        BytesUtil.logFlush();

        // The messenger and client are stopped first; the quit task is then queued behind any work
        // already posted to the worker handler.
        if (host != null) {
            host.stop();
            host = null;
        }
        if (controller != null) {
            controller.shutdown();
            controller = null;
        }
        if (handler != null) {
            handler.post(new QuitLooperTask(this));
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        BytesUtil.logFlush();
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        BytesUtil.logFlush();
        super.onRebind(intent);
    }

    @TargetApi(5)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BytesUtil.logFlush();
        if (intent == null) {
            new StringBuilder("onStartCommand: null intent! Restarted? flags=").append(flags).append(" startId=").append(startId);
            BytesUtil.logFlush();
        }
        if (isBluetoothUnsupported(this)) {
            BytesUtil.logFlush();
            return super.onStartCommand(intent, flags, startId);
        }

        // Setup runs once per service instance; later starts only make sure the worker thread
        // exists.
        if (controller == null) {
            BytesUtil.logFlush();
            controller = new LocalClient(this);
            // A failed bind is only logged, and setup continues with the unbound client.
            if (!controller.bindToService()) {
                BytesUtil.logReset();
            }
            LocalClient client = controller;
            if (client.scanner == null) {
                client.scanner = io.rendazo.engine.BeaconManager.getInstance();
                io.rendazo.engine.BeaconManager sync = client.scanner;
                BeaconsService service = client.service;
                sync.context = service;
                // A non-null scanner means sync is already set up, so registering the receiver
                // and scheduling are not repeated.
                if (sync.scanner == null) {
                    // Settings and preferences are loaded once, and the stored auth token decides
                    // below whether registration is needed.
                    if (sync.config == null) {
                        sync.config = new Settings();
                        sync.prefs = service.getSharedPreferences("one_beacon.local", 0);
                        sync.config.auth = sync.prefs.getString("auth", null);
                    }
                    sync.handler = new Handler(sync);
                    sync.scanner = io.rendazo.api.BeaconManager.newScanRequest()
                            .setCallback((BeaconCallback) sync)
                            .setListener((BeaconListener) sync)
                            .start(service);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    service.registerReceiver(sync.connectivityReceiver, filter);
                    // online starts as true when networkType is non-zero; the receiver registered
                    // above sees later connectivity changes.
                    sync.online = io.rendazo.engine.BeaconManager.networkType(service) != 0;
                    sync.worker = new CloudSync(sync);
                    // Registration runs only without a stored auth token, while fetchConfig runs
                    // in either case.
                    if (sync.config.auth == null) {
                        sync.worker.register();
                    }
                    // 30 minutes from now
                    sync.nextScanTime = SystemClock.elapsedRealtime() + 1800000L;
                    sync.worker.fetchConfig();
                }
            }
        } else {
            BytesUtil.logFlush();
        }
        // Runs on every start, so a worker thread whose loop has ended is created again.
        startThread();
        return super.onStartCommand(intent, flags, startId);
    }

    @TargetApi(14)
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        BytesUtil.logFlush();
        super.onTaskRemoved(rootIntent);
    }

    @TargetApi(14)
    @Override
    public void onTrimMemory(int level) {
        BytesUtil.logFlush();
        super.onTrimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        BytesUtil.logFlush();
        if (host != null) {
            BytesUtil.logTick();
            host.stop();
        }
        // Returning true makes the system call onRebind, not onBind, when clients bind again.
        return true;
    }

    @Override
    public void run() {
        // Looper.prepare must come before the Handler is created; Looper.loop blocks until the
        // looper quits, after which the fields are cleared so startThread can start a new thread.
        Looper.prepare();
        handler = new Handler();
        Looper.loop();
        handler = null;
        thread = null;
        BytesUtil.logFlush();
        sendBroadcast(new Intent("io.rendazo.ACTION_SVC_ENDED"));
    }

    public BeaconsService() {
        super();
        BytesUtil.logFlush();
    }

    /**
     * Blocks the caller, polling every 10 ms, until run has set the handler; an interrupt ends the
     * wait early and may leave the handler null.
     */
    private void startThread() {
        if (thread == null) {
            BytesUtil.logFlush();
            thread = new Thread(this);
            thread.start();
            // wait for thread to start, so handler is valid
            while (handler == null) {
                try {
                    BytesUtil.logFlush();
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    BytesUtil.logFlush();
                    break;
                }
            }
        }
    }

    @TargetApi(18)
    static void checkBluetoothLe(Context context) {
        // LE support needs API level 18 or later and the system feature, and each call refreshes
        // the cached answer.
        bluetoothLeSupported = Build.VERSION.SDK_INT >= 18 && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        bluetoothChecked = true;
    }
    
    private static boolean isBluetoothUnsupported(Context context) {
        // The check runs on first use only; later calls return the cached answer.
        if (!bluetoothChecked) {
            checkBluetoothLe(context);
        }
        return !bluetoothLeSupported;
    }
}
