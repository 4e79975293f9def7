package com.google.a.a.c;

import com.google.api.client.http.HttpContent;

import java.io.IOException;

/**
 * Stand-in for google-http-client's HttpTransport, the common type of the shrunk transports
 * {@code b.f} and {@code a.c}: it builds requests on the real transport it is given.
 */
public abstract class HttpTransport {
    private final com.google.api.client.http.HttpTransport real;

    protected HttpTransport(com.google.api.client.http.HttpTransport real) {
        this.real = real;
    }

    /** Builds a request (the request factory's buildRequest). */
    public final r a(String method, h url, HttpContent content) throws IOException {
        return new r(real.createRequestFactory().buildRequest(method, url, content));
    }
}
