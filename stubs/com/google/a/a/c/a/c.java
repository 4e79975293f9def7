package com.google.a.a.c.a;

import com.google.api.client.http.apache.ApacheHttpTransport;

/** Stand-in for google-http-client's ApacheHttpTransport under its shrunk name. */
public final class c extends com.google.a.a.c.HttpTransport {
    @SuppressWarnings("deprecation")
    public c() {
        super(new ApacheHttpTransport());
    }
}
