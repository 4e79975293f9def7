package com.google.android.gms.common.api;

/** Stand-in for Play services' Api under its shrunk name. */
public final class a<O> {
    private final String name;

    public a(String name) {
        this.name = name;
    }

    /** The API's name. */
    public String a() {
        return name;
    }
}
