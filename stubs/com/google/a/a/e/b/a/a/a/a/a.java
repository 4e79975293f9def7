package com.google.a.a.e.b.a.a.a.a;

import com.google.api.client.util.Base64;

/** Stand-in for google-http-client's repackaged Base64 codec under its shrunk name. */
public final class a {
    private a() {
    }

    /** The bytes as unchunked Base64 text. */
    public static String a(byte[] data) {
        return Base64.encodeBase64String(data);
    }
}
