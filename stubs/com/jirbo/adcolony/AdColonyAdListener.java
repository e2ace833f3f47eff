// Stand-in for the AdColony ad SDK (com.jirbo.adcolony), which no registry serves: what it tells
// a listener about a video ad.
package com.jirbo.adcolony;

public interface AdColonyAdListener
{
    void onAdColonyAdAttemptFinished( AdColonyAd ad );

    void onAdColonyAdStarted( AdColonyAd ad );
}
