// Stand-in for Google Play game services (com.google.android.gms), a sign-in service that can't be
// had here: the games client.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

public class GamesClient extends GooglePlayServicesClient
{
    public GamesClient( Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener )
    {
        super( context, callbacks, failedListener );
    }

    /** Takes back the account's grant of sign-in. */
    public void signOut()
    {
        setSignInGranted( false );
    }
}
