/*
 * Runs Google Play sign-in as a chain of connections. setup builds the requested clients and their
 * scopes, and onStart or beginUserInitiatedSignIn starts connecting them one at a time, each
 * onConnected moving on to the next until all are up and the listener hears of success. A failed
 * connection is stored, and it opens the sign-in screen only when the player asked to sign in and
 * the failure has a resolution. The screen's answer comes back through onActivityResult and either
 * reconnects or ends in failure. The owning activity must forward onStart, onStop and
 * onActivityResult, and setup must run first because the listener and clients are set only there.
 */
package com.jalbera.mj2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;

import java.util.ArrayList;

/**
 * Signs the player in to Google Play game services for an MJ2BaseGameActivity: it connects the
 * requested clients, resolves a failed connection through the sign-in screen when the player asked
 * to sign in, and tells its listener how sign-in ended.
 */
public class MJ2GameHelper implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener
{
    /**
     * connectNextClient calls onSignInSucceeded, and onConnectionFailed and onActivityResult call
     * onSignInFailed.
     */
    public interface MJ2GameHelperListener
    {
        void onSignInSucceeded();

        void onSignInFailed();
    }

    /** Why a sign-in failed: the service's error code and the sign-in screen's result code. */
    public static class SignInFailureReason
    {
        private final int mServiceErrorCode;
        private final int mActivityResultCode;

        SignInFailureReason( int serviceErrorCode, int activityResultCode )
        {
            mServiceErrorCode = serviceErrorCode;
            mActivityResultCode = activityResultCode;
        }

        public int getServiceErrorCode()
        {
            return mServiceErrorCode;
        }

        public int getActivityResultCode()
        {
            return mActivityResultCode;
        }
    }

    // request code of the sign-in screen
    static final int RC_RESOLVE = 9001;

    // scopes of the games, plus and app state clients, in the order of their client flags
    private static final String[] CLIENT_SCOPES = { "https://www.googleapis.com/auth/games", "https://www.googleapis.com/auth/plus.login", "https://www.googleapis.com/auth/appstate" };

    /**
     * Replaced on each onStart, so the sign-in screen, alerts and error texts use the activity
     * passed last.
     */
    private Activity mActivity;
    private MJ2GameHelperListener mListener;
    private final ArrayList<String> mScopes = new ArrayList<String>();

    private GamesClient mGamesClient;
    private PlusClient mPlusClient;
    private AppStateClient mAppStateClient;

    /**
     * Set true only when connectNextClient finds every requested client connected, and false by
     * disconnect.
     */
    private boolean mSignedIn = false;
    // false once the player cancelled the sign-in screen
    private boolean mAutoSignIn = true;
    /**
     * Set by beginUserInitiatedSignIn and cleared on success or on any screen answer that does not
     * reconnect; onConnectionFailed opens the screen only while it is set.
     */
    private boolean mUserInitiatedSignIn = false;
    /**
     * Kept so a later beginUserInitiatedSignIn can resolve it straight away; cleared on success.
     */
    private ConnectionResult mConnectionResult;
    /**
     * Set only when the sign-in screen ends with an answer other than OK, reconnect-required or
     * cancel; beginUserInitiatedSignIn clears it.
     */
    private SignInFailureReason mSignInFailureReason;
    /**
     * With several clients the last hint read wins, and a hint without the invitation key sets it
     * back to null.
     */
    private String mInvitationId;

    private boolean mDebugLog = false;
    private String mDebugTag = "MJ2GameHelper";

    public MJ2GameHelper( Activity activity )
    {
        mActivity = activity;
    }

    public void enableDebugLog( boolean enabled, String tag )
    {
        mDebugLog = enabled;
        mDebugTag = tag;
    }

    private void debugLog( String message )
    {
        if ( mDebugLog )
        {
            Log.d( mDebugTag, "MJ2GameHelper: " + message );
        }
    }

    /**
     * Each flag bit that is set creates its client with this helper as both connection callback
     * and failure listener; a client not requested stays null, which every other method checks
     * for.
     */
    public void setup( MJ2GameHelperListener listener, int requestedClients, String... additionalScopes )
    {
        mListener = listener;
        debugLog( "setup: requested clients " + requestedClients );

        if ( ( requestedClients & MJ2BaseGameActivity.CLIENT_GAMES ) != 0 )
        {
            mGamesClient = new GamesClient( mActivity, this, this );
        }
        if ( ( requestedClients & MJ2BaseGameActivity.CLIENT_PLUS ) != 0 )
        {
            mPlusClient = new PlusClient( mActivity, this, this );
        }
        if ( ( requestedClients & MJ2BaseGameActivity.CLIENT_APPSTATE ) != 0 )
        {
            mAppStateClient = new AppStateClient( mActivity, this, this );
        }

        // Index i pairs a client slot with the scope at the same index, so games plus app state
        // gives the games scope, then the app state scope.
        final GooglePlayServicesClient[] clients = clients();
        for ( int i = 0; i < clients.length; ++i )
        {
            if ( clients[i] != null )
            {
                mScopes.add( CLIENT_SCOPES[i] );
            }
        }
        // Extra scopes follow the client scopes in the order given; a null varargs array adds
        // none.
        if ( additionalScopes != null )
        {
            for ( String scope : additionalScopes )
            {
                mScopes.add( scope );
            }
        }
    }

    // the clients in the order of their flags: games, plus, app state
    private GooglePlayServicesClient[] clients()
    {
        return new GooglePlayServicesClient[] { mGamesClient, mPlusClient, mAppStateClient };
    }

    public void onStart( Activity activity )
    {
        mActivity = activity;
        // After the player cancelled the sign-in screen nothing connects here, and nothing in this
        // class turns the flag back on.
        if ( mAutoSignIn )
        {
            debugLog( "onStart: connecting clients" );
            connect();
        }
        else
        {
            debugLog( "onStart: not signing in, the player cancelled it before" );
        }
    }

    public void onStop()
    {
        debugLog( "onStop: disconnecting clients" );
        disconnect();
    }

    private void connect()
    {
        // A new round drops any invitation left from the last one.
        mInvitationId = null;
        connectNextClient();
    }

    // connects the first requested client that is not connected; once all are, sign-in succeeded
    private void connectNextClient()
    {
        for ( GooglePlayServicesClient client : clients() )
        {
            if ( ( client != null ) && !client.isConnected() )
            {
                client.connect();
                // Only one client connects at a time; onConnected starts the next once this one is
                // up.
                return;
            }
        }

        debugLog( "all requested clients connected: signed in" );
        // Reached once no requested client is left unconnected, which with no clients requested
        // happens on the first call.
        mSignedIn = true;
        mUserInitiatedSignIn = false;
        // Dropping the stored failure makes a later beginUserInitiatedSignIn connect afresh
        // instead of resolving an old error.
        mConnectionResult = null;
        mListener.onSignInSucceeded();
    }

    /**
     * Leaves the stored connection result and the auto sign-in flag as they are.
     */
    private void disconnect()
    {
        for ( GooglePlayServicesClient client : clients() )
        {
            if ( client != null )
            {
                client.disconnect();
            }
        }
        mSignedIn = false;
    }

    @Override
    public void onConnected( Bundle connectionHint )
    {
        debugLog( "client connected" );
        if ( connectionHint != null )
        {
            // Bundle.getString gives null when the key is missing, so a later client's hint can
            // clear an id set by an earlier one.
            mInvitationId = connectionHint.getString( GamesClient.EXTRA_INVITATION );
        }
        connectNextClient();
    }

    @Override
    public void onConnectionFailed( ConnectionResult result )
    {
        debugLog( "connection failed with error " + result.getErrorCode() );
        mConnectionResult = result;
        // During automatic sign-in a failure is only reported; the screen opens only after the
        // player asked and the result can be resolved.
        if ( mUserInitiatedSignIn && result.hasResolution() )
        {
            resolveConnectionResult();
        }
        else
        {
            mListener.onSignInFailed();
        }
    }

    private void resolveConnectionResult()
    {
        debugLog( "starting the sign-in screen" );
        // Needs mConnectionResult set; RC_RESOLVE lets onActivityResult pick out this screen's
        // answer.
        mConnectionResult.startResolutionForResult( mActivity, RC_RESOLVE );
    }

    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        if ( requestCode != RC_RESOLVE )
        {
            // Results for other request codes are left to the activity.
            return;
        }

        debugLog( "sign-in screen result " + resultCode );
        // Both answers start a fresh round of connections, which ends in success or another
        // failure.
        if ( ( resultCode == Activity.RESULT_OK ) || ( resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED ) )
        {
            connect();
        }
        else
        {
            // Ends the player's attempt, so a later connection failure is reported instead of
            // reopening the screen.
            mUserInitiatedSignIn = false;
            if ( resultCode == Activity.RESULT_CANCELED )
            {
                // Cancel turns off automatic sign-in and records no failure reason or alert.
                mAutoSignIn = false;
            }
            else
            {
                // For example, a RESULT_SIGN_IN_FAILED answer to a connection that failed with
                // SIGN_IN_REQUIRED stores those two codes, and the alert shows the game's
                // sign-in-failed text.
                mSignInFailureReason = new SignInFailureReason( mConnectionResult.getErrorCode(), resultCode );
                showAlert( getErrorText( resultCode ) );
            }
            mListener.onSignInFailed();
        }
    }

    private String getErrorText( int resultCode )
    {
        // The activity must be an MJ2BaseGameActivity or this cast throws ClassCastException; each
        // game supplies the texts through these getters.
        final MJ2BaseGameActivity activity = (MJ2BaseGameActivity) mActivity;
        switch ( resultCode )
        {
            case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
                return activity.get_gamehelper_sign_in_failed();
            case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
                return activity.get_gamehelper_license_failed();
            case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
                return activity.get_gamehelper_app_misconfigured();
            default:
                return activity.get_gamehelper_unknown_error();
        }
    }

    /**
     * Does nothing while signed in; otherwise it resolves the stored failure at once or, with none
     * stored, connects and lets onConnectionFailed open the screen.
     */
    public void beginUserInitiatedSignIn()
    {
        if ( mSignedIn )
        {
            debugLog( "beginUserInitiatedSignIn: already signed in" );
            return;
        }

        debugLog( "beginUserInitiatedSignIn" );
        mSignInFailureReason = null;
        mUserInitiatedSignIn = true;
        if ( mConnectionResult != null )
        {
            resolveConnectionResult();
        }
        else
        {
            connect();
        }
    }

    /**
     * Signs out of games and clears the default plus account, for whichever clients exist, before
     * disconnecting all.
     */
    public void signOut()
    {
        debugLog( "signOut" );
        if ( mGamesClient != null )
        {
            mGamesClient.signOut();
        }
        if ( mPlusClient != null )
        {
            mPlusClient.clearDefaultAccount();
        }
        disconnect();
    }

    public void reconnectClients( int whichClients )
    {
        debugLog( "reconnectClients: " + whichClients );
        final GooglePlayServicesClient[] clients = clients();
        for ( int i = 0; i < clients.length; ++i )
        {
            // Bit i of whichClients picks index i of clients(): a value of 2, binary 010,
            // disconnects only the plus client.
            if ( ( clients[i] != null ) && ( ( whichClients & ( 1 << i ) ) != 0 ) )
            {
                clients[i].disconnect();
            }
        }
        // Reconnects the dropped clients one by one and reports success again once all are up.
        connectNextClient();
    }

    public GamesClient getGamesClient()
    {
        return mGamesClient;
    }

    public AppStateClient getAppStateClient()
    {
        return mAppStateClient;
    }

    public PlusClient getPlusClient()
    {
        return mPlusClient;
    }

    public boolean isSignedIn()
    {
        return mSignedIn;
    }

    public String getInvitationId()
    {
        return mInvitationId;
    }

    public String getScopes()
    {
        // Two scopes a and b give "a b"; no scopes give an empty string.
        return TextUtils.join( " ", mScopes );
    }

    public String[] getScopesArray()
    {
        return mScopes.toArray( new String[mScopes.size()] );
    }

    public boolean hasSignInError()
    {
        // True only after the sign-in screen returned an error other than cancel, until the next
        // beginUserInitiatedSignIn.
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError()
    {
        return mSignInFailureReason;
    }

    public void showAlert( String title, String message )
    {
        new AlertDialog.Builder( mActivity ).setTitle( title ).setMessage( message ).setNeutralButton( android.R.string.ok, null ).create().show();
    }

    public void showAlert( String message )
    {
        showAlert( null, message );
    }
}
