package com.google.a.a.c;

import com.google.api.client.http.EmptyContent;

/** Stand-in for google-http-client's EmptyContent under its shrunk name. */
public class e extends EmptyContent {
}
