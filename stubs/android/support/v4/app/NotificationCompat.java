package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

/** Stand-in for the support library's NotificationCompat. */
public final class NotificationCompat {
    private NotificationCompat() {
    }

    /** Stand-in for NotificationCompat.Builder, on the framework's Notification.Builder. */
    public static class Builder extends Notification.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
