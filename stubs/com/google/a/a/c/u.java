package com.google.a.a.c;

import com.google.api.client.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/** Stand-in for google-http-client's HttpResponse under its shrunk name, over a real response. */
public final class u {
    private final HttpResponse real;
    /** The request. */
    public final r e;
    /** Status code. */
    public final int c;
    /** Status message. */
    public final String d;

    public u(HttpResponse real, r request) {
        this.real = real;
        this.e = request;
        this.c = real.getStatusCode();
        this.d = real.getStatusMessage();
    }

    /** The real response, for the library's own exceptions. */
    public HttpResponse real() {
        return real;
    }

    /** Whether the status code is 2xx. */
    public boolean a() {
        return real.isSuccessStatusCode();
    }

    /** The body. */
    public InputStream b() throws IOException {
        return real.getContent();
    }

    /** Closes the body unread. */
    public void c() throws IOException {
        real.ignore();
    }

    /** The body's charset. */
    public Charset f() {
        return real.getContentCharset();
    }
}
