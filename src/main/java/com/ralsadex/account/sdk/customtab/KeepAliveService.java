package com.ralsadex.account.sdk.customtab;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

//保持活动服务
public class KeepAliveService extends Service {

    // Use a single instance of the interface that will always be returned
    // onBind()
    // 对接口的单个实例使用将总是返回在onBind()
    private static final Binder binder = new Binder();

    /**
     * Every bind gets the same empty Binder. It carries no calls, only the binding itself.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return KeepAliveService.binder;
    }
}
