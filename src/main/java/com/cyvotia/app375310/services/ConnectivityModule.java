/*
 * Holds the app's current connection state. init sets it from airplane mode alone, so with
 * airplane mode off it reads CONNECTED even without a network until setState changes it; before
 * init it is also CONNECTED.
 */
package com.cyvotia.app375310.services;

import android.content.Context;

import com.cyvotia.app375310.util.ConnectivityUtils;

public final class ConnectivityModule extends BaseModule
{
    /** current connection state to Internet */
    private ConnectionState state = ConnectionState.CONNECTED;


    @Override
    protected final boolean init(final Context context)
    {
        // set the connection state
        if (ConnectivityUtils.isAirplaneModeOn(context))
        {
            state = ConnectionState.AIRPLANE_MODE;
        }
        else
        {
            state = ConnectionState.CONNECTED;
        }

        return true;
    }

    /**
     * current connection state
     * @return the connectivity state
     */

    public final ConnectionState getState()
    {
        return state;
    }

    public final void setState(final ConnectionState s)
    {
        this.state = s;
    }
}
