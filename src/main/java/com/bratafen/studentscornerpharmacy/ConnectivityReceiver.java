/*
 * Forwards every connectivity broadcast to one static listener, working out the state again
 * through isConnected instead of reading the intent. isConnected gets the ConnectivityManager
 * through the application instance, so MyApplication.onCreate must have run before it is called.
 */
package com.bratafen.studentscornerpharmacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Hears the system's connectivity broadcasts (registered by MyApplication) and passes the new
 * state to the registered listener.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent arg1) {
        // With no listener set, the broadcast is dropped.
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network counts as offline; a network that is still connecting already counts
        // as online.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
