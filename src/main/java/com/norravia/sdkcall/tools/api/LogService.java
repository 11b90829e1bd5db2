/*
 * Android Service with no binding interface: onBind returns null, so clients cannot bind to it.
 */
package com.norravia.sdkcall.tools.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LogService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
