package com.google.a.a.c.b;

import com.google.api.client.http.javanet.NetHttpTransport;

/** Stand-in for google-http-client's NetHttpTransport under its shrunk name. */
public final class f extends com.google.a.a.c.HttpTransport {
    public f() {
        super(new NetHttpTransport());
    }
}
