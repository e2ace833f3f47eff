// Stand-in for Amazon's in-app purchasing SDK (com.amazon.inapp.purchasing), a billing service that
// no registry serves: one page of the user's purchases.
package com.amazon.inapp.purchasing;

import java.util.List;
import java.util.Set;

public class PurchaseUpdatesResponse
{
    public enum PurchaseUpdatesRequestStatus
    {
        SUCCESSFUL, FAILED
    }

    private final List<Receipt> mReceipts;
    private final Set<String> mRevokedSkus;
    private final Offset mOffset;
    private final boolean mMore;

    PurchaseUpdatesResponse( List<Receipt> receipts, Set<String> revokedSkus, Offset offset, boolean more )
    {
        mReceipts = receipts;
        mRevokedSkus = revokedSkus;
        mOffset = offset;
        mMore = more;
    }

    public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus()
    {
        // This stub always reports SUCCESSFUL, unlike Amazon's SDK, whose response can report
        // FAILED.
        return PurchaseUpdatesRequestStatus.SUCCESSFUL;
    }

    public List<Receipt> getReceipts()
    {
        return mReceipts;
    }

    public Set<String> getRevokedSkus()
    {
        return mRevokedSkus;
    }

    public Offset getOffset()
    {
        return mOffset;
    }

    public boolean isMore()
    {
        return mMore;
    }
}
