package com.google.android.gms.common.api;

/** Stand-in for Play services' ResultCallback under its shrunk name. */
public interface q {
    /** onResult */
    void a(p result);
}
