/*
 * On each broadcast it receives, this receiver recomputes the connection state and stores it in
 * the app's ConnectivityModule.
 */
package com.cyvotia.app375310.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.services.ConnectionState;
import com.cyvotia.app375310.services.ConnectivityModule;
import com.cyvotia.app375310.services.StatsModule;
import com.cyvotia.app375310.util.ConnectivityUtils;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	
        final ConnectivityModule connectivity = AppManager.getInstance().getConnectivity();

        // Airplane mode is checked first, so it wins even when a network is reported available.
        if (ConnectivityUtils.isAirplaneModeOn(context))
        {
            StatsModule.getTracker().info("Airplane mode on");
            connectivity.setState(ConnectionState.AIRPLANE_MODE);
        }
        else if (!ConnectivityUtils.isNetworkAvailable(context)) {
            // Reached only outside airplane mode, when no network is available; every other case
            // is treated as connected.
            connectivity.setState(ConnectionState.DISCONNECTED);
        }
        else {
            connectivity.setState(ConnectionState.CONNECTED);
        }
    }

}
