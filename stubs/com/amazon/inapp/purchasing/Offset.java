// Stand-in for Amazon's in-app purchasing SDK (com.amazon.inapp.purchasing), a billing service that
// no registry serves: where a page of purchase updates starts.
package com.amazon.inapp.purchasing;

public final class Offset
{
    public static final Offset BEGINNING = new Offset( 0 );

    final int mPosition;

    Offset( int position )
    {
        mPosition = position;
    }
}
