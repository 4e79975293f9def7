package io.rendazo.engine.api;

import com.google.a.a.c.HttpTransport;
import com.google.a.a.d.c;

/**
 * Settings for an {@link ApiClient}. The API root URL is the SDK's io.rendazo.apiRoot setting.
 */
public final class ApiClientBuilder {
    final HttpTransport transport;
    final c jsonFactory;
    final String rootUrl;
    String applicationName = null;

    public ApiClientBuilder(HttpTransport transport, c jsonFactory) {
        this.transport = transport;
        this.jsonFactory = jsonFactory;
        this.rootUrl = io.rendazo.BeaconManager.getInstance().apiRoot;
    }

    /**
     * Sets the application name sent as the User-Agent.
     */
    public ApiClientBuilder g(String name) {
        applicationName = name;
        return this;
    }
}
