package com.google.android.gms.location;

/** Stand-in for Play services' LocationRequest. */
public final class LocationRequest {
    /** Priority: 100 high accuracy, 102 balanced, 104 low power, 105 no power. */
    public int priority = 102;
    /** Interval, ms. */
    public long interval = 3600000L;
    /** Fastest interval, ms. */
    public long fastestInterval = 600000L;
    /** Whether the fastest interval was set. */
    public boolean explicitFastestInterval;

    public static void checkInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
    }

    /** Checks a priority; the stand-in accepts every one. */
    public static void checkPriority() {
    }
}
