package com.google.a.a.c;

import java.io.IOException;

/** Stand-in for google-http-client's HttpResponseInterceptor under its shrunk name. */
public interface x {
    void a(u response) throws IOException;
}
