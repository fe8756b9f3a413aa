/*
 * Runs on the Looper of the thread that created the AuthServiceBinder. Each reply of kind 32769
 * becomes a Session.onActivityResult call, with requestCode (default 0) and resultCode (default
 * -2) read from the reply Intent. Other message kinds go to the default Handler behavior.
 */
package com.ralsadex.account.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class ReplyHandler extends Handler {

    final AuthServiceBinder client;
    ReplyHandler(AuthServiceBinder client) {
        super();
        this.client = client;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {

            case 32769:
                Intent replyIntent = (Intent)message.obj;
                int requestCode = replyIntent.getIntExtra("requestCode", 0);
                int resultCode = replyIntent.getIntExtra("resultCode", -2);

                client.session.onActivityResult(client.context, requestCode, resultCode, replyIntent);
                break;
            default:
                super.handleMessage(message);
        }
    }
}
