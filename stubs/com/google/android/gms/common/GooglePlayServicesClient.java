// Stand-in for Google Play services' client (com.google.android.gms), a sign-in service that can't
// be had here. A client connects once the device's account has granted sign-in; until then it fails
// with a result whose resolution is the sign-in screen. Only a test's own calls grant sign-in or
// leave an invitation, standing for the player's choices on the device.
package com.google.android.gms.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class GooglePlayServicesClient
{
    public interface ConnectionCallbacks
    {
        void onConnected( Bundle connectionHint );
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed( ConnectionResult result );
    }

    public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";
    /** The key of the invitation id in a connection hint. */
    public static final String EXTRA_INVITATION = "invitation";

    static boolean sSignInGranted;
    static String sInvitationId;

    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private boolean mConnected;

    protected GooglePlayServicesClient( Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener )
    {
        mCallbacks = callbacks;
        mFailedListener = failedListener;
    }

    public static void setSignInGranted( boolean granted )
    {
        sSignInGranted = granted;
    }

    /** Leaves an invitation that the next connection hands over; null leaves none. */
    public static void setPendingInvitation( String invitationId )
    {
        sInvitationId = invitationId;
    }

    /**
     * In this stub the callback runs before connect returns; the real client connects
     * asynchronously and calls back later.
     */
    public void connect()
    {
        if ( !sSignInGranted )
        {
            mFailedListener.onConnectionFailed( new ConnectionResult( ConnectionResult.SIGN_IN_REQUIRED, new Intent( ACTION_SIGN_IN ) ) );
            return;
        }
        mConnected = true;
        Bundle hint = null;
        if ( sInvitationId != null )
        {
            hint = new Bundle();
            hint.putString( EXTRA_INVITATION, sInvitationId );
            sInvitationId = null;
        }
        mCallbacks.onConnected( hint );
    }

    public void disconnect()
    {
        mConnected = false;
    }

    public boolean isConnected()
    {
        return mConnected;
    }
}
