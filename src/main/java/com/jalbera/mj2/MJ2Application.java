/*
 * Starts the analytics and reward SDKs once per process. onCreate sets up Flurry and Kiip only
 * when a subclass overrides the getters with non-empty credentials, and it logs lifecycle events
 * only when isDEBUG is overridden to return true. In this class the getters return empty strings
 * and false, so neither SDK starts and nothing is logged.
 */
package com.jalbera.mj2;

import android.app.Application;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import me.kiip.sdk.Kiip;

public class MJ2Application extends Application
{
    // ========================= constants ===========================
    public static final String TAG = "MJ2Application";

    // ========================= helper functions ===========================
    protected boolean isDEBUG()
    {
        return false;
    }

    protected String getKiipKey()
    {
        return "";
    }

    protected String getKiipSecret()
    {
        return "";
    }

    protected String getFlurryKey()
    {
        return "";
    }

    // ========================= life cycle message handlers
    // ===========================
    @Override
    public void onCreate()
    {
        super.onCreate();

        if ( isDEBUG() == true )
        {
            Log.i( TAG, "onCreate()" );
        }

        // flurry
        if ( getFlurryKey().length() > 0 )
        {
            // Flurry logs at INFO level, continues a session if the app returns within 5000 ms,
            // and does not capture uncaught exceptions.
            new FlurryAgent.Builder().withLogEnabled( true ).withLogLevel( Log.INFO ).withContinueSessionMillis( 5000 ).withCaptureUncaughtExceptions( false ).build( this, getFlurryKey() );
        }

        // kiip
        if ( ( getKiipKey().length() > 0 ) && ( getKiipSecret().length() > 0 ) )
        {
            // Kiip starts only when both the key and the secret are set; the debug log prints the
            // key but masks the secret.
            if ( isDEBUG() == true )
            {
                Log.i( TAG, "Enabling Kiip:" );
                Log.i( TAG, "          Key: " + getKiipKey() );
                Log.i( TAG, "       Secret: ****" );
            }

            Kiip.init( this, getKiipKey(), getKiipSecret() );

            if ( isDEBUG() == true )
            {
                Log.i( TAG, "Kiip Installed..." );
            }
        }

    }

    @Override
    public void onLowMemory()
    {
        if ( isDEBUG() == true )
        {
            Log.i( TAG, "================= LOW MEMORY WARNING ==================" );
        }

        // The warning is logged before the base class handles the low-memory event.
        super.onLowMemory();
    }

}
