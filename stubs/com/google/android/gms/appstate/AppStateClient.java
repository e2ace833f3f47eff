// Stand-in for Google Play game services (com.google.android.gms), a sign-in service that can't be
// had here: the app state client.
package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

public class AppStateClient extends GooglePlayServicesClient
{
    public AppStateClient( Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener )
    {
        super( context, callbacks, failedListener );
    }
}
