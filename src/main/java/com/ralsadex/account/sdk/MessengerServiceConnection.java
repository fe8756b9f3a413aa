/*
 * Receives bind callbacks for AuthServiceBinder. On connect it wraps the binder in a Messenger
 * and, if a request was deferred during binding, sends it. On disconnect it clears the Messenger,
 * so the next request binds again.
 */
package com.ralsadex.account.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

final class MessengerServiceConnection implements ServiceConnection {

    final AuthServiceBinder client;

    MessengerServiceConnection(AuthServiceBinder client) {

        super();
        this.client = client;

    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {

        client.serviceMessenger = new Messenger(service);
        if (client.pendingState == AuthServiceBinder.PENDING_CONNECT) {
            client.requestAuthorization();
        }

        client.pendingState = 0;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {

        client.serviceMessenger = null;
    }
}
