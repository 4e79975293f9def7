/*
 * Holds the API client for a BeaconManager and turns registration, beacon upload and config
 * fetching into tasks queued through the inherited submit. Each task receives this instance so it
 * can reach both the client and the manager.
 */
package io.rendazo.engine;

import com.google.api.client.extensions.android.AndroidUtils;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.http.apache.ApacheHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;

import io.rendazo.engine.api.ApiClient;
import io.rendazo.engine.api.ApiClientBuilder;

import java.util.List;

/**
 * The gateway for pushing information to the cloud via API.
 */
public final class CloudSync extends Worker
    {

    final BeaconManager owner;

    /**
     * The gateway interface.
     */
    ApiClient client = null;

    public CloudSync(BeaconManager owner)
        {
        this.owner = owner;

        // Picks NetHttpTransport from SDK level 9 up and the Apache transport below it.
        ApiClientBuilder builder = new ApiClientBuilder(
            AndroidUtils.isMinimumSdkLevel(9)
                ? new NetHttpTransport()
                : new ApacheHttpTransport(),
            new AndroidJsonFactory());

        builder.setApplicationName("RendaZo/1.0.24");
        client = new ApiClient(builder);
        }


    /**
     * Sends a request to get an authorization token.
     */
    public final void register()
        {
        // The AuthCallback stores the auth token from the reply.
        submit(new RegisterTask(this, new AuthCallback(this)));
        }


    /**
     * Uploads discovered beacon list.
     */
    public final void uploadBeacons(List<TrackedBeacon> beacons)
        {
        // The list is converted into request items when the task is constructed, before it is
        // queued.
        submit(new BeaconUploadTask(this, beacons));
        }


    public final void fetchConfig()
        {
        submit(new ConfigTask(this));
        }


    @Override
    public final void shutdown()
        {
        super.shutdown();
        }
    }
