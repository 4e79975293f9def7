package com.google.a.a.c;

import com.google.api.client.http.GenericUrl;

/** Stand-in for google-http-client's GenericUrl under its shrunk name. */
public class h extends GenericUrl {
    public h(String url) {
        super(url);
    }
}
