package com.google.a.a.b.b;

import com.google.a.a.c.h;
import com.google.a.a.c.r;
import com.google.a.a.c.u;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpResponse;

import java.io.IOException;

/** Stand-in for google-api-client's MediaHttpUploader under its shrunk name, over a real one. */
public final class a {
    private final MediaHttpUploader real;
    /** Initiation headers. */
    public HttpHeaders b_3;
    /** Whether gzip is off. */
    public boolean e;
    /** Upload state. */
    public b a_3 = b.a;
    /** Whether the media goes in one request. */
    public boolean c;

    public a(MediaHttpUploader real) {
        this.real = real;
        this.c = real.isDirectUploadEnabled();
    }

    /** Uploads in one request. */
    public u a(h url) throws IOException {
        return upload(url, true);
    }

    /** Uploads through a resumable session. */
    public u b(h url) throws IOException {
        return upload(url, false);
    }

    private u upload(h url, boolean direct) throws IOException {
        real.setInitiationHeaders(b_3).setDisableGZipContent(e).setDirectUploadEnabled(direct);
        HttpResponse response = real.upload(url);
        return new u(response, new r(response.getRequest()));
    }
}
