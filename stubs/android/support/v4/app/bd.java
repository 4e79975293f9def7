package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

/** Stand-in for the support library's NotificationCompat.Builder under its shrunk name. */
public class bd extends Notification.Builder {
    public bd(Context context) {
        super(context);
    }
}
