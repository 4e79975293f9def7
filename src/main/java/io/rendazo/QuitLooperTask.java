/*
 * Quits the looper of the thread that runs it, letting messages already due finish first; the
 * stored service is not read.
 */
package io.rendazo;

import android.os.Looper;

final class QuitLooperTask implements Runnable {

    final BeaconsService service;

    QuitLooperTask(BeaconsService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Looper.myLooper().quitSafely();
    }
}
