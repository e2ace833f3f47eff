/*
 * Forwards ad video events to native code. Each VideoListener is bound to one zone, and when the
 * ad library reports that a video started or that an attempt finished, it calls the matching
 * static native method with that zone. The native methods are implemented outside Java and reached
 * through JNI.
 */
package com.jalbera.mj2;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;

public class AdColonyJNI
{
    // ========================= embedded classes ===========================
    // ========================= AdListener class
    // ===========================
    // forwards video start / finish events of a zone to native code
    public static class VideoListener implements AdColonyAdListener
    {
        /**
         * Zone passed back with every event, so native code can tell which listener fired; the
         * AdColonyAd argument of the callbacks is not used.
         */
        protected String _zone;

        public VideoListener( final String zone_ )
        {
            super();
            _zone = zone_;
        }

        public void onAdColonyAdAttemptFinished( AdColonyAd ad_ )
        {
            videoFinished( _zone );
        }

        public void onAdColonyAdStarted( AdColonyAd ad_ )
        {
            videoStarted( _zone );
        }

    }

    // ========================= native code callbacks
    // =========================
    public static native void videoFinished( final String zone_ );

    public static native void videoStarted( final String zone_ );

    public static native void awardVirtualCurrency( final String name_, final int amount_ );
}
