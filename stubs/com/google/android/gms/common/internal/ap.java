package com.google.android.gms.common.internal;

/** Stand-in for Play services' Preconditions under its shrunk name. */
public final class ap {
    private ap() {
    }

    /** checkNotNull */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
