package com.google.a.a.a.a.a;

/** Stand-in for AndroidJsonFactory's instance holder under its shrunk name. */
public final class b {
    public static final a a = new a();

    private b() {
    }
}
