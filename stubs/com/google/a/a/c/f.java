package com.google.a.a.c;

import com.google.api.client.http.GZipEncoding;

/** Stand-in for google-http-client's GZipEncoding under its shrunk name. */
public class f extends GZipEncoding {
}
