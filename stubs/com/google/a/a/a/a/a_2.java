package com.google.a.a.a.a;

import com.google.api.client.extensions.android.AndroidUtils;

/** Stand-in for google-http-client-android's AndroidUtils under its shrunk name. */
public final class a_2 {
    private a_2() {
    }

    /** Whether the device runs at least the given SDK level. */
    public static boolean a(int minimumSdkLevel) {
        return AndroidUtils.isMinimumSdkLevel(minimumSdkLevel);
    }
}
