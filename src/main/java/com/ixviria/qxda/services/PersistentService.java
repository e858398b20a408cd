/*
 * A started, unbound service; start and stop send it an explicit intent through the given context.
 */
package com.ixviria.qxda.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process running, so the IM connection stays up.
 */
public class PersistentService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, PersistentService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, PersistentService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after its process is killed. The
        // intent, which may then be null, is never read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
