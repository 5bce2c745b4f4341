package com.bratafen.studentscornerpharmacy;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Keeps the one application instance and the receiver that tells the screen in front about
 * network changes.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Only the last screen to register hears the changes.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
