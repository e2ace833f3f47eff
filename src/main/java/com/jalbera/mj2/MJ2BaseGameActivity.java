package com.jalbera.mj2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;

/*
 * Base activity for games that use Google Play game services through an MJ2GameHelper.
 * Exposes the helper's clients as well as convenience methods such as showAlert.
 */
public abstract class MJ2BaseGameActivity extends FragmentActivity implements MJ2GameHelper.MJ2GameHelperListener
{
    // The game helper object. This class is mainly a wrapper around this object.
    protected MJ2GameHelper mHelper;

    /**
     * The client flags are bits and may be combined.
     */
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_APPSTATE = 4;
    public static final int CLIENT_ALL = CLIENT_GAMES | CLIENT_PLUS | CLIENT_APPSTATE;

    // Requested clients. By default, that's just the games client.
    protected int mRequestedClients = CLIENT_GAMES;

    // Additional scopes requested by the game.
    private String[] mAdditionalScopes;

    // user exposed debug log
    protected String mDebugTag = "MJ2BaseGameActivity";
    protected boolean mDebugLog = false;

    // helper functions to get the text. these should be overriden in derived classes
    protected String get_gamehelper_app_misconfigured()
    {
        return "";
    }

    protected String get_gamehelper_sign_in_failed()
    {
        return "";
    }

    protected String get_gamehelper_license_failed()
    {
        return "";
    }

    protected String get_gamehelper_unknown_error()
    {
        return "";
    }

    protected String get_gamehelper_signout()
    {
        return "";
    }

    protected boolean isGooglePlayActivity()
    {
        return true;
    }

    protected MJ2BaseGameActivity()
    {
        super();

        if ( isGooglePlayActivity() )
        {
            // The same call is made again in onCreate, which replaces this helper with a new one.
            mHelper = new MJ2GameHelper( this );
        }
    }

    /**
     * This constructor never creates the helper. It only exists once onCreate runs.
     */
    protected MJ2BaseGameActivity( int requestedClients )
    {
        super();
        // The additional scopes are left as an empty array.
        setRequestedClients( requestedClients );
    }

    /**
     * Sets the requested clients and additional scopes. The values are only used when the helper is
     * set up in onCreate, so this must be called before onCreate to have any effect.
     * 
     * @param requestedClients
     *            A combination of the flags CLIENT_GAMES, CLIENT_PLUS and CLIENT_APPSTATE, or
     *            CLIENT_ALL to request all available clients.
     */
    protected void setRequestedClients( int requestedClients, String... additionalScopes )
    {
        mRequestedClients = requestedClients;
        mAdditionalScopes = additionalScopes;
    }

    @Override
    protected void onCreate( Bundle b )
    {
        // The helper is created after super.onCreate, so requested clients and debug settings set
        // earlier take effect in setup.
        super.onCreate( b );

        if ( isGooglePlayActivity() )
        {
            mHelper = new MJ2GameHelper( this );
            // Debug settings made before onCreate are applied here to the new helper.
            if ( mDebugLog )
            {
                mHelper.enableDebugLog( mDebugLog, mDebugTag );
            }

            mHelper.setup( this, mRequestedClients, mAdditionalScopes );
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        if ( isGooglePlayActivity() )
        {
            mHelper.onStart( this );
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if ( isGooglePlayActivity() )
        {
            mHelper.onStop();
        }
    }

    @Override
    protected void onActivityResult( int request, int response, Intent data )
    {
        super.onActivityResult( request, response, data );
        if ( isGooglePlayActivity() )
        {
            mHelper.onActivityResult( request, response, data );
        }
    }

    protected GamesClient getGamesClient()
    {
        // When isGooglePlayActivity is false, these accessors return null or false and never touch
        // mHelper.
        return isGooglePlayActivity() ? mHelper.getGamesClient() : null;
    }

    protected AppStateClient getAppStateClient()
    {
        return isGooglePlayActivity() ? mHelper.getAppStateClient() : null;
    }

    protected PlusClient getPlusClient()
    {
        return isGooglePlayActivity() ? mHelper.getPlusClient() : null;
    }

    protected boolean isSignedIn()
    {
        return isGooglePlayActivity() ? mHelper.isSignedIn() : false;
    }

    protected void beginUserInitiatedSignIn()
    {
        if ( isGooglePlayActivity() )
        {
            mHelper.beginUserInitiatedSignIn();
        }
    }

    protected void signOut()
    {
        if ( isGooglePlayActivity() )
        {
            mHelper.signOut();
        }
    }

    protected void showAlert( String title, String message )
    {
        if ( isGooglePlayActivity() )
        {
            mHelper.showAlert( title, message );
        }
    }

    protected void showAlert( String message )
    {
        if ( isGooglePlayActivity() )
        {
            mHelper.showAlert( message );
        }
    }

    protected void enableDebugLog( boolean enabled, String tag )
    {
        if ( isGooglePlayActivity() )
        {
            // The settings are stored so that a helper created later in onCreate picks them up.
            mDebugLog = enabled;
            mDebugTag = tag;
            if ( mHelper != null )
            {
                mHelper.enableDebugLog( enabled, tag );
            }
        }
    }

    protected String getInvitationId()
    {
        return isGooglePlayActivity() ? mHelper.getInvitationId() : null;
    }

    protected void reconnectClients( int whichClients )
    {
        if ( isGooglePlayActivity() )
        {
            mHelper.reconnectClients( whichClients );
        }
    }

    protected String getScopes()
    {
        return isGooglePlayActivity() ? mHelper.getScopes() : null;
    }

    protected String[] getScopesArray()
    {
        return isGooglePlayActivity() ? mHelper.getScopesArray() : null;
    }

    protected boolean hasSignInError()
    {
        return isGooglePlayActivity() ? mHelper.hasSignInError() : false;
    }

    protected MJ2GameHelper.SignInFailureReason getSignInError()
    {
        return isGooglePlayActivity() ? mHelper.getSignInError() : null;
    }

}
