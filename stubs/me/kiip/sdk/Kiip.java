// Stand-in for the Kiip rewards SDK (me.kiip.sdk), which no registry serves: it only keeps what it
// was started with.
package me.kiip.sdk;

import android.content.Context;

public class Kiip
{
    private static Kiip sInstance;

    private final String mAppKey;
    private final String mAppSecret;

    private Kiip( String appKey, String appSecret )
    {
        mAppKey = appKey;
        mAppSecret = appSecret;
    }

    public static Kiip init( Context context, String appKey, String appSecret )
    {
        sInstance = new Kiip( appKey, appSecret );
        return sInstance;
    }

    public static Kiip getInstance()
    {
        return sInstance;
    }

    public static void setInstance( Kiip kiip )
    {
        sInstance = kiip;
    }

    public String getAppKey()
    {
        return mAppKey;
    }

    public String getAppSecret()
    {
        return mAppSecret;
    }
}
