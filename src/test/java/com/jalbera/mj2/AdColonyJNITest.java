/*
 * Checks that each AdColonyJNI.VideoListener hands its own zone name to the native callbacks,
 * which NativeGame replaces to record calls in order.
 */
package com.jalbera.mj2;

import static org.junit.Assert.assertEquals;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith( RobolectricTestRunner.class )
@Config( shadows = AdColonyJNITest.NativeGame.class )
public class AdColonyJNITest
{
    /** Stands in for the game's native code and records each call. */
    @Implements( AdColonyJNI.class )
    public static class NativeGame
    {
        /**
         * Static, so it collects calls across the class; the single test reads it as it stands.
         */
        static final List<String> calls = new ArrayList<String>();

        @Implementation
        protected static void videoStarted( String zone )
        {
            calls.add( "started " + zone );
        }

        @Implementation
        protected static void videoFinished( String zone )
        {
            calls.add( "finished " + zone );
        }
    }

    @Test
    public void listenersHandTheirOwnZoneToNativeCode()
    {
        // Two listeners driven in crossed order, so a zone shared between instances would show as
        // a wrong name in the list.
        final AdColonyAdListener first = new AdColonyJNI.VideoListener( "zone1" );
        final AdColonyAdListener second = new AdColonyJNI.VideoListener( "zone2" );
        first.onAdColonyAdStarted( new AdColonyAd() );
        second.onAdColonyAdStarted( new AdColonyAd() );
        second.onAdColonyAdAttemptFinished( new AdColonyAd() );
        first.onAdColonyAdAttemptFinished( new AdColonyAd() );

        assertEquals( Arrays.asList( "started zone1", "started zone2", "finished zone2", "finished zone1" ), NativeGame.calls );
    }
}
