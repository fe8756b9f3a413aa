/*
 * Connects to an account service over Messenger IPC and asks it for authorization. If
 * serviceMessenger is already set, requestAuthorization sends the request message at once.
 * Otherwise it marks pendingState and binds, and MessengerServiceConnection later fills
 * serviceMessenger and calls requestAuthorization again to send. Replies arrive at replyMessenger,
 * whose ReplyHandler passes them to the shared Session. The binder, the connection and the handler
 * share state through package-private fields.
 */
package com.ralsadex.account.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralsadex.account.sdk.util.PackageUtils;

import java.util.List;

public final class AuthServiceBinder {

    /**
     * Marks a request that is waiting for the bind to finish. MessengerServiceConnection checks
     * this value to decide whether to resend.
     */
    public static final int PENDING_CONNECT = 24577;

    /**
     * This is created in a field initializer, so the ReplyHandler binds to the Looper of the
     * constructing thread, and that thread must have a Looper.
     */
    final Messenger replyMessenger = new Messenger(
            new ReplyHandler(this));
    public ServiceConnection conn = new MessengerServiceConnection(
            this);
    public Context context;
    public boolean bound;
    Messenger serviceMessenger = null;
    Session session;

    int pendingState;

    public AuthServiceBinder(Context context, Session session) {

        this.context = context;
        this.session = session;

    }

    /**
     * On a cold start this runs twice: first to bind, then from onServiceConnected to send.
     */
    final void requestAuthorization() {

        if (serviceMessenger != null) {
            // Cleared before sending, so a later onServiceConnected does not send the request
            // again.
            pendingState = 0;

            try {
                // The what value 32769 is the same one ReplyHandler matches for the reply.
                Message message = Message.obtain(null,
                        32769);
                // Setting replyTo lets the service answer into ReplyHandler.
                message.replyTo = replyMessenger;

                Intent intent = new Intent();
                AuthRequest request = session.pendingRequest;
                // The requestCode extra is added only when Session has a pendingRequest; otherwise
                // the service receives no request code.
                if (request != null) {
                    intent.putExtra("requestCode", request.requestCode);
                }
                intent.putExtra("APP_ID", session.appId);
                intent.putExtra("PACKAGE_NAME", context.getPackageName());

                message.obj = intent;
                // A RemoteException from send is swallowed, so no reply arrives and Session is not
                // notified.
                serviceMessenger.send(message);
            } catch (RemoteException re) {
            }
        } else {
            // Set before bindService so that onServiceConnected sees it and sends the request once
            // the connection is up.
            pendingState = PENDING_CONNECT;

            Intent serviceIntent = new Intent();
            // Uses the action of the dedicated account service package when that package is
            // installed, and the SDK's own action otherwise.
            if (PackageUtils.isPackageInstalled(context, "com.ralsadex.sso.accountservice")) {
                serviceIntent.setAction("com.ralsadex.sso.accountservice.accountmessenger");
            } else {
                serviceIntent.setAction("com.ralsadex.account.sdk.intent.accountmessenger");
            }

            Intent resolvedIntent = createIntentFromService(serviceIntent);
            if (resolvedIntent == null) {
                // When no single matching service passes the check, nothing is bound and no
                // request is sent.
                bound = false;
                return;
            }

            // bound records whether bindService accepted the binding, and unbindService relies on
            // it.
            bound = context.bindService(new Intent(resolvedIntent), conn, Context.BIND_AUTO_CREATE);
        }
    }

    // Returns an explicit copy of the intent when exactly one service matches it and that
    // service's package passes the package verification, else null.
    private Intent createIntentFromService(Intent serviceIntent) {
        Context context = this.context;
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentServices(serviceIntent, 0);
        if (resolveInfos != null && resolveInfos.size() == 1) {
            ResolveInfo resolveInfo = resolveInfos.get(0);
            String packageName = resolveInfo.serviceInfo.packageName;
            if (!PackageVerifier.isTrustedPackage(context, packageName)) {
                return null;
            }
            String className = resolveInfo.serviceInfo.name;
            // An explicit component is set because bindService rejects implicit intents from
            // Android 5.0 onward.
            ComponentName component = new ComponentName(packageName, className);
            Intent explicitIntent = new Intent(serviceIntent);
            explicitIntent.setComponent(component);
            return explicitIntent;
        }
        return null;
    }

    private void bindService() {
        Intent serviceIntent = new Intent();
        if (PackageUtils.isPackageInstalled(context, "com.ralsadex.sso.accountservice")) {
            serviceIntent.setAction("com.ralsadex.sso.accountservice.accountmessenger");
        } else {
            serviceIntent.setAction("com.ralsadex.account.sdk.intent.accountmessenger");
        }

        Intent resolvedIntent = createIntentFromService(serviceIntent);
        bound = context.bindService(new Intent(resolvedIntent), conn, Context.BIND_AUTO_CREATE);
    }

    private void unbindService() {
        // This guard avoids calling unbindService for a connection that was never registered,
        // which would throw IllegalArgumentException.
        if (bound) {
            context.unbindService(conn);
            bound = false;
        }
    }
}
