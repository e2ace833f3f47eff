/*
 * Runs MJ2BaseGameActivity subclasses under Robolectric against a Play services client whose
 * behaviour the tests set: whether sign-in is granted and which invitation is pending. Game counts
 * sign-in callbacks. The tests follow automatic sign-in on start, the sign-in screen and its
 * answers, sign-out, scopes, alerts, debug logging and an activity with no Google Play helper.
 */
package com.jalbera.mj2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith( RobolectricTestRunner.class )
public class MJ2BaseGameActivityTest
{
    public static class Game extends MJ2BaseGameActivity
    {
        /**
         * Automatic sign-in on start also reports here, so without a grant a test starts at one
         * failure.
         */
        int succeeded;
        int failed;

        @Override
        public void onSignInSucceeded()
        {
            ++succeeded;
        }

        @Override
        public void onSignInFailed()
        {
            ++failed;
        }

        /**
         * Gives the failure alert a known text to compare.
         */
        @Override
        protected String get_gamehelper_sign_in_failed()
        {
            return "Could not sign in";
        }
    }

    public static class AllClientsGame extends Game
    {
        /**
         * Runs in the constructor, before onCreate, so the helper is set up with every client, the
         * extra scope and logging under "BeforeCreate".
         */
        public AllClientsGame()
        {
            setRequestedClients( CLIENT_ALL, "https://example.com/auth/extra" );
            enableDebugLog( true, "BeforeCreate" );
        }
    }

    public static class PlainGame extends Game
    {
        /**
         * Turns off the Google Play helper, so none is created.
         */
        @Override
        protected boolean isGooglePlayActivity()
        {
            return false;
        }
    }

    @Before
    public void noAccountChoice()
    {
        // These settings are static, so each test starts with sign-in not granted and no
        // invitation.
        GooglePlayServicesClient.setSignInGranted( false );
        GooglePlayServicesClient.setPendingInvitation( null );
    }

    // the sign-in screen that the game started, answered with the given result code
    private static void answerSignInScreen( Game game, int resultCode )
    {
        // Takes the next activity started for a result, checks it is the sign-in screen, and
        // delivers the given result as the player's answer.
        final Intent screen = shadowOf( game ).getNextStartedActivityForResult().intent;
        assertEquals( GooglePlayServicesClient.ACTION_SIGN_IN, screen.getAction() );
        shadowOf( game ).receiveResult( screen, resultCode, null );
    }

    @Test
    public void signInGoesThroughTheSignInScreenAndSignOutUndoesIt()
    {
        final ActivityController<Game> controller = Robolectric.buildActivity( Game.class ).setup();
        final Game game = controller.get();
        // Start fails without a grant and opens no screen, because the player did not ask.
        assertEquals( 1, game.failed );
        assertFalse( game.isSignedIn() );
        assertNull( shadowOf( game ).getNextStartedActivityForResult() );

        // The stored failure is resolved at once, opening the screen; the grant comes before the
        // answer so the reconnect after RESULT_OK succeeds.
        game.beginUserInitiatedSignIn();
        GooglePlayServicesClient.setSignInGranted( true );
        answerSignInScreen( game, Activity.RESULT_OK );
        assertEquals( 1, game.succeeded );
        assertTrue( game.isSignedIn() );
        // Without setRequestedClients only the games client is created.
        assertNotNull( game.getGamesClient() );
        assertNull( game.getPlusClient() );
        assertNull( game.getAppStateClient() );

        game.signOut();
        assertFalse( game.isSignedIn() );
        // After sign-out the restart tries automatic sign-in again and fails, a second failure.
        controller.stop().start();
        assertEquals( 2, game.failed );
        assertFalse( game.isSignedIn() );
    }

    @Test
    public void failedSignInShowsTheGamesTextAndCancelStopsAutomaticSignIn()
    {
        final ActivityController<Game> controller = Robolectric.buildActivity( Game.class ).setup();
        final Game game = controller.get();
        game.beginUserInitiatedSignIn();
        // The error answer shows the game's own text and records SIGN_IN_REQUIRED with the
        // screen's code; failed is 2 because start already failed once.
        answerSignInScreen( game, GamesActivityResultCodes.RESULT_SIGN_IN_FAILED );
        assertEquals( "Could not sign in", shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage() );
        assertTrue( game.hasSignInError() );
        assertEquals( ConnectionResult.SIGN_IN_REQUIRED, game.getSignInError().getServiceErrorCode() );
        assertEquals( GamesActivityResultCodes.RESULT_SIGN_IN_FAILED, game.getSignInError().getActivityResultCode() );
        assertEquals( 2, game.failed );

        // A new attempt clears the old error before the screen is answered.
        game.beginUserInitiatedSignIn();
        assertFalse( game.hasSignInError() );
        // Cancel adds a failure and turns off automatic sign-in, so even with a grant the restart
        // signs nothing in.
        answerSignInScreen( game, Activity.RESULT_CANCELED );
        assertEquals( 3, game.failed );
        GooglePlayServicesClient.setSignInGranted( true );
        controller.stop().start();
        assertFalse( game.isSignedIn() );
        assertEquals( 0, game.succeeded );
    }

    @Test
    public void sessionHasEveryClientTheScopesAndTheInvitation()
    {
        // With a grant and a pending invitation, start signs in every client and reads the
        // invitation from the connection hint.
        GooglePlayServicesClient.setSignInGranted( true );
        GooglePlayServicesClient.setPendingInvitation( "invitation-7" );
        final Game game = Robolectric.buildActivity( AllClientsGame.class ).setup().get();
        assertTrue( game.isSignedIn() );
        assertNotNull( game.getPlusClient() );
        assertNotNull( game.getAppStateClient() );
        assertEquals( "invitation-7", game.getInvitationId() );
        // Client scopes in games, plus, app state order, then the extra scope; getScopes joins
        // them with spaces.
        final String[] scopes = { "https://www.googleapis.com/auth/games", "https://www.googleapis.com/auth/plus.login", "https://www.googleapis.com/auth/appstate", "https://example.com/auth/extra" };
        assertArrayEquals( scopes, game.getScopesArray() );
        assertEquals( String.join( " ", scopes ), game.getScopes() );

        // Only plus is dropped and reconnected, which reports a second success.
        game.reconnectClients( MJ2BaseGameActivity.CLIENT_PLUS );
        assertEquals( 2, game.succeeded );
        assertTrue( game.getPlusClient().isConnected() );
    }

    @Test
    public void alertsAndDebugLog()
    {
        final Game game = Robolectric.buildActivity( AllClientsGame.class ).setup().get();
        // Logging set in the constructor already writes during start; a later enableDebugLog moves
        // signOut's messages to the new tag.
        assertFalse( ShadowLog.getLogsForTag( "BeforeCreate" ).isEmpty() );
        game.enableDebugLog( true, "AfterCreate" );
        game.signOut();
        assertFalse( ShadowLog.getLogsForTag( "AfterCreate" ).isEmpty() );

        game.showAlert( "Title", "With a title" );
        ShadowAlertDialog alert = shadowOf( ShadowAlertDialog.getLatestAlertDialog() );
        assertEquals( "Title", alert.getTitle() );
        assertEquals( "With a title", alert.getMessage() );
        game.showAlert( "Alone" );
        alert = shadowOf( ShadowAlertDialog.getLatestAlertDialog() );
        // The one-argument showAlert passes a null title, which the shadow dialog reads as empty.
        assertEquals( "", alert.getTitle() );
        assertEquals( "Alone", alert.getMessage() );
    }

    @Test
    public void activityWithoutGooglePlayHasNoHelperAndIgnoresEveryCall()
    {
        // Without a helper every call must do nothing: no helper field, no clients, no scopes
        // array, no dialog and no callbacks.
        final ActivityController<PlainGame> controller = Robolectric.buildActivity( PlainGame.class ).setup();
        final PlainGame game = controller.get();
        game.beginUserInitiatedSignIn();
        game.signOut();
        game.showAlert( "Title", "Message" );
        game.showAlert( "Message" );
        game.enableDebugLog( true, "Plain" );
        game.reconnectClients( MJ2BaseGameActivity.CLIENT_ALL );
        controller.stop();

        assertNull( game.mHelper );
        assertNull( game.getGamesClient() );
        assertFalse( game.isSignedIn() );
        assertNull( game.getInvitationId() );
        assertNull( game.getScopesArray() );
        assertFalse( game.hasSignInError() );
        assertNull( ShadowAlertDialog.getLatestAlertDialog() );
        assertEquals( 0, game.failed );
    }
}
