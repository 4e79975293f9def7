package com.google.android.gms.common.api;

/** Stand-in for Play services' Result under its shrunk name. */
public interface p {
}
