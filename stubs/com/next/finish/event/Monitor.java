// Stand-in for Monitor of the com.next.finish ad SDK, which no registry here serves. Plain: starting it does nothing.
package com.next.finish.event;

import android.content.Context;

public class Monitor {

    private Monitor() {
    }

    public static void startSDK(Context context) {
    }
}
