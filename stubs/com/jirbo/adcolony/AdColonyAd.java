// Stand-in for the AdColony ad SDK (com.jirbo.adcolony), which no registry serves: one shown ad.
package com.jirbo.adcolony;

public class AdColonyAd
{
}
