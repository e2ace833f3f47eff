/*
 * Starts MJ2Application subclasses under Robolectric and checks that Flurry and Kiip start with
 * the given keys. It also checks that the log shows the Kiip key but masks the secret, and that
 * Kiip stays off when its secret is empty.
 */
package com.jalbera.mj2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;

import me.kiip.sdk.Kiip;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith( RobolectricTestRunner.class )
public class MJ2ApplicationTest
{
    /**
     * Debug mode is on so the application logs its startup, which the tests read.
     */
    public static class Game extends MJ2Application
    {
        @Override
        protected boolean isDEBUG()
        {
            return true;
        }

        @Override
        protected String getFlurryKey()
        {
            return "FLURRY0KEY";
        }

        @Override
        protected String getKiipKey()
        {
            return "kiip-key";
        }

        @Override
        protected String getKiipSecret()
        {
            return "kiip-secret";
        }
    }

    public static class GameWithoutKiipSecret extends Game
    {
        @Override
        protected String getKiipSecret()
        {
            return "";
        }
    }

    @After
    public void forgetKiip()
    {
        // Kiip keeps a static instance, cleared after each test so one test's start does not show
        // in the next.
        Kiip.setInstance( null );
    }

    private static String log()
    {
        final StringBuilder log = new StringBuilder();
        // Only messages under MJ2Application.TAG, one per line, so the contains checks search them
        // all.
        for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag( MJ2Application.TAG ) )
        {
            log.append( item.msg ).append( '\n' );
        }
        return log.toString();
    }

    @Test
    @Config( application = Game.class )
    public void startStartsFlurryAndKiipAndLogsNoSecret()
    {
        assertTrue( FlurryAgent.isSessionActive() );
        assertEquals( "kiip-key", Kiip.getInstance().getAppKey() );
        assertEquals( "kiip-secret", Kiip.getInstance().getAppSecret() );
        assertTrue( log().contains( "kiip-key" ) );
        assertTrue( log().contains( "****" ) );
        assertFalse( log().contains( "kiip-secret" ) );

        // Called directly to check that it logs a warning.
        RuntimeEnvironment.getApplication().onLowMemory();
        assertTrue( log().contains( "LOW MEMORY WARNING" ) );
    }

    @Test
    @Config( application = GameWithoutKiipSecret.class )
    public void kiipStaysOffWithoutItsSecret()
    {
        // An empty secret must keep Kiip from being started.
        assertNull( Kiip.getInstance() );
    }
}
