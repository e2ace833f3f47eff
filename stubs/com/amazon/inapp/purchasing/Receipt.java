// Stand-in for Amazon's in-app purchasing SDK (com.amazon.inapp.purchasing), a billing service that
// no registry serves: the proof of a purchase.
package com.amazon.inapp.purchasing;

public class Receipt
{
    private final String mSku;
    private final Item.ItemType mItemType;

    Receipt( String sku, Item.ItemType itemType )
    {
        mSku = sku;
        mItemType = itemType;
    }

    public String getSku()
    {
        return mSku;
    }

    public Item.ItemType getItemType()
    {
        return mItemType;
    }
}
