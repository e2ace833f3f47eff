// Stand-in for Amazon's in-app purchasing SDK (com.amazon.inapp.purchasing), a billing service that
// no registry serves: an item that the store lists.
package com.amazon.inapp.purchasing;

public class Item
{
    public enum ItemType
    {
        CONSUMABLE, ENTITLED, SUBSCRIPTION
    }

    private final ItemType mItemType;
    private final String mTitle;
    private final String mDescription;
    private final String mPrice;

    Item( ItemType itemType, String title, String description, String price )
    {
        mItemType = itemType;
        mTitle = title;
        mDescription = description;
        mPrice = price;
    }

    public ItemType getItemType()
    {
        return mItemType;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public String getPrice()
    {
        return mPrice;
    }
}
