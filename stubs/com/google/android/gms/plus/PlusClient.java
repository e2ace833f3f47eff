// Stand-in for Google+ in Google Play services (com.google.android.gms), a sign-in service that
// can't be had here: the plus client.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient extends GooglePlayServicesClient
{
    public PlusClient( Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener )
    {
        super( context, callbacks, failedListener );
    }

    /** The stand-in keeps no account of its own to clear. */
    public void clearDefaultAccount()
    {
    }
}
