package io.rendazo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Message;

import io.rendazo.api.Beacon;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton. Callbacks are delivered through handler.
 */
public final class BeaconManager implements Handler.Callback {

    private static BeaconManager instance = null;

    /**
     * Static, so init runs its checks only once per process, even after stop() clears context.
     */
    private static boolean initialized = false;

    private BeaconManager() {
    }

    public LocalClient client = null;
    public List<BeaconRegistration> listeners = new ArrayList<>();
    public Context context = null;
    public byte[] packageHash;
    public long appKey = 0L;
    String permission = null;
    /**
     * Root URL of the cloud API, from the io.rendazo.apiRoot meta-data.
     */
    public String apiRoot = null;
    public int scanMode = 0;
    /**
     * Reference to the singleton instance.  Create if needed.
     * @return Singleton instance of the manager.
     */
    public static BeaconManager getInstance() {
        if (instance == null) {
            instance = new BeaconManager();
        }
        return instance;
    }

    /**
     * Checks the manifest and throws IllegalArgumentException on any missing piece. Some Android
     * API calls are made before the first throw.
     */
    private void init(Context context) {
        // Set on every start, as stop() clears it.
        this.context = context;
        if (!initialized) {
            // A Handler built this way uses the calling thread's Looper, so listener callbacks run
            // on the thread that first calls init.
            handler = new Handler(this);

            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                BytesUtil.logFlush();
            }

            if (applicationInfo != null && applicationInfo.metaData != null) {
                String str = applicationInfo.metaData.getString("io.rendazo.appKey");
                if (str != null) {
                    appKey = BytesUtil.parseLongOrZero(str);
                }
                permission = applicationInfo.metaData
                        .getString("io.rendazo.permission");
                apiRoot = applicationInfo.metaData.getString("io.rendazo.apiRoot");
            }
            
            // A missing key, or one that BytesUtil.parseLongOrZero turns into 0, is rejected.
            if (0L == appKey) {
                throw new IllegalArgumentException(
                        "Missing <meta-data> app-key attribute for BeaconsSDK in your manifest file.");
            }

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 
                        PackageManager.GET_SERVICES | PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            boolean found = false;
            // The declared-permission check runs only when the io.rendazo.permission meta-data
            // is set.
            if (permission != null) {
                PermissionInfo[] permissions = packageInfo.permissions;
                if (permissions != null) {
                    for (PermissionInfo info : permissions) {
                        if (permission.equals(info.name)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException(
                            "Missing <permission android:name=\""
                                    + permission
                                    + "\"/> element in your manifest.");
                }
            }

            // Need to verify that the service is wired up correctly.
            ServiceInfo[] services = packageInfo.services;
            found = false;
            if (services != null) {
                for (ServiceInfo svcInfo : services) {
                    // Matches the fully qualified class name exactly.
                    if (svcInfo.name.equals(BeaconsService.class.getName())) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                throw new IllegalArgumentException(
                        "RendaZo SDK error: missing <service> tag in your manifest");
            }

            BeaconsService.checkBluetoothLe(context);
            packageHash = BytesUtil.getPackageSha1(context, context.getPackageName());
            initialized = true;
        }
    }

    /**
     * Starts the beacon service, unless a service client is already attached.
     */
    public final void startScanning(Context context, int options) {
        // Does nothing while a service client is attached or when no context is given.
        if ((this.client == null) && (context != null)) {
            init(context);
            Intent startIntent = new Intent(context, BeaconsService.class);
            startIntent.putExtra("flags", options);
            context.startService(startIntent);
        }
    }

    /**
     * Inform registered listeners of the beacon state through the manager's handler.
     * @param beacon Current view of the beacon state.
     * @param event Event code passed to the listeners.
     */
    public final void dispatchBeacon(final Beacon beacon, int event) {
        // Delivered on handler's thread as message 1, with the event in arg1 and the beacon in
        // obj.
        Message.obtain(handler, 1, event, 0, beacon).sendToTarget();
    }

    /**
     * Attaches the service client, initializing the manager if needed.
     * @param client Service client.
     */
    final void setController(LocalClient client) {
        this.client = client;
        // If the service side attaches before any startScanning call, the service itself serves as
        // the context.
        if (context == null && client != null) {
            BytesUtil.logFlush();
            init(client.service);
        }
    }

    /** Message handler.
     * Message 1 delivers the beacon (obj) with the event code in arg1 to the callbacks;
     * message 2 delivers arg1 and arg2 to the listeners.
     * @param msg Incoming message.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                for (BeaconRegistration reg : new ArrayList<>(listeners)) {
                    if (reg.callback != null) {
                        reg.callback.onBeaconEvent((Beacon)msg.obj, msg.arg1);
                    }
                }
                break;
            case 2:
                for (BeaconRegistration reg : new ArrayList<>(listeners)) {
                    if (reg.listener != null) {
                        reg.listener.onNetworkChanged(msg.arg1, msg.arg2);
                    }
                }
                break;
            default:
                break;
        }
        // Every message is reported as handled. Unknown codes are dropped.
        return true;
    }
    Handler handler;
}
