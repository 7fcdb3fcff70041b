package com.ryg.dynamicload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for the DL framework's floating-ball service, empty here. */
public class DLProxyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
