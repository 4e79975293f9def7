/*
 * Contract for what the service broadcasts: createMessage builds each remote client's copy, and
 * dispatch delivers it in-process.
 */
package io.rendazo;

import android.os.Message;

interface ClientCommand {
    Message createMessage();

    void dispatch();
}
