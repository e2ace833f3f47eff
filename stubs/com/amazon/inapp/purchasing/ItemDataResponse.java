// Stand-in for Amazon's in-app purchasing SDK (com.amazon.inapp.purchasing), a billing service that
// no registry serves: the answer to an item data request.
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public class ItemDataResponse
{
    public enum ItemDataRequestStatus
    {
        SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED
    }

    private final ItemDataRequestStatus mStatus;
    private final Map<String, Item> mItemData;
    private final Set<String> mUnavailableSkus;

    ItemDataResponse( ItemDataRequestStatus status, Map<String, Item> itemData, Set<String> unavailableSkus )
    {
        mStatus = status;
        mItemData = itemData;
        mUnavailableSkus = unavailableSkus;
    }

    public ItemDataRequestStatus getItemDataRequestStatus()
    {
        return mStatus;
    }

    public Map<String, Item> getItemData()
    {
        return mItemData;
    }

    public Set<String> getUnavailableSkus()
    {
        return mUnavailableSkus;
    }
}
