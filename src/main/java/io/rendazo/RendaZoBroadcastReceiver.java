/*
 * Starts the beacon service when the boot-completed broadcast arrives; any other action only
 * reaches the BytesUtil.logTick call.
 */
package io.rendazo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RendaZoBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BytesUtil.logTick();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            context.startService(new Intent(context, BeaconsService.class));
        }
    }
    
}
