package com.google.a.a.c;

import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpEncoding;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;

import java.io.IOException;

/**
 * Stand-in for google-http-client's HttpRequest under its shrunk name. Its fields start from the
 * real request and are put back on it when {@link #a()} executes it.
 */
public final class r {
    /** The real request. */
    public final HttpRequest real;
    /** Request headers (the real request's own). */
    public final HttpHeaders b;
    /** Response headers (the real request's own). */
    public final HttpHeaders c;
    /** Content. */
    public HttpContent f;
    /** Method. */
    public String h;
    /** Response interceptor. */
    public x l;
    /** Parser for the response body. */
    public com.google.a.a.d.c m_2;
    /** Content encoding. */
    public HttpEncoding n;
    /** Whether a non-2xx reply makes execution throw. */
    public boolean o;

    public r(HttpRequest real) {
        this.real = real;
        this.b = real.getHeaders();
        this.c = real.getResponseHeaders();
        this.f = real.getContent();
        this.h = real.getRequestMethod();
        this.n = real.getEncoding();
        this.o = real.getThrowExceptionOnExecuteError();
    }

    /** Executes the request. */
    public u a() throws IOException {
        real.setRequestMethod(h).setContent(f).setEncoding(n).setThrowExceptionOnExecuteError(o);
        final x interceptor = l;
        if (interceptor != null) {
            real.setResponseInterceptor(response -> interceptor.a(new u(response, this)));
        }
        return new u(real.execute(), this);
    }
}
