// Stand-in for Amazon's in-app purchasing SDK (com.amazon.inapp.purchasing), a billing service that
// no registry serves: a sandbox store for one user. Each request answers later on the main thread.
// Only a test's own calls sign a user in, list the store's items or accept payment; until then
// payment is unpaid and every purchase fails.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingManager
{
    private static BasePurchasingObserver sObserver;
    private static int sLastRequestId;
    private static String sUserId;
    private static boolean sPaymentAccepted;
    private static final Map<String, Item> sItems = new HashMap<String, Item>();
    // receipts of the ENTITLED items the user owns, by SKU
    private static final Map<String, Receipt> sOwned = new LinkedHashMap<String, Receipt>();

    private PurchasingManager()
    {
    }

    /** Forgets the observer, the user, the store's items, the payment and what the user owns. */
    public static void reset()
    {
        sObserver = null;
        sUserId = null;
        sPaymentAccepted = false;
        sItems.clear();
        sOwned.clear();
    }

    /** Signs a user in; null signs out. */
    public static void setUserId( String userId )
    {
        sUserId = userId;
    }

    public static void listItem( String sku, Item.ItemType itemType, String title, String description, String price )
    {
        sItems.put( sku, new Item( itemType, title, description, price ) );
    }

    public static void setPaymentAccepted( boolean accepted )
    {
        sPaymentAccepted = accepted;
    }

    private static String newRequestId()
    {
        return String.valueOf( ++sLastRequestId );
    }

    // posts the answer to the main thread and returns the request's id
    private static String answerLater( String requestId, Runnable answer )
    {
        new Handler( Looper.getMainLooper() ).post( answer );
        return requestId;
    }

    public static void registerObserver( BasePurchasingObserver observer )
    {
        sObserver = observer;
        // Always reports sandbox mode in this stub; the SDK's flag tells whether it runs in
        // sandbox.
        answerLater( newRequestId(), () -> sObserver.onSdkAvailable( true ) );
    }

    public static String initiateGetUserIdRequest()
    {
        final GetUserIdResponse response = new GetUserIdResponse( sUserId != null ? GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL : GetUserIdResponse.GetUserIdRequestStatus.FAILED, sUserId );
        return answerLater( newRequestId(), () -> sObserver.onGetUserIdResponse( response ) );
    }

    public static String initiateItemDataRequest( Set<String> skus )
    {
        final Map<String, Item> itemData = new HashMap<String, Item>();
        final Set<String> unavailable = new HashSet<String>();
        for ( String sku : skus )
        {
            if ( sItems.containsKey( sku ) )
            {
                itemData.put( sku, sItems.get( sku ) );
            }
            else
            {
                unavailable.add( sku );
            }
        }
        final ItemDataResponse response = new ItemDataResponse( unavailable.isEmpty() ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL : ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS, itemData, unavailable );
        return answerLater( newRequestId(), () -> sObserver.onItemDataResponse( response ) );
    }

    public static String initiatePurchaseRequest( String sku )
    {
        final Item item = sItems.get( sku );
        Receipt receipt = sOwned.get( sku );
        PurchaseResponse.PurchaseRequestStatus status;
        if ( item == null )
        {
            status = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
        }
        else if ( receipt != null )
        {
            status = PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED;
        }
        else if ( !sPaymentAccepted )
        {
            status = PurchaseResponse.PurchaseRequestStatus.FAILED;
        }
        else
        {
            status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
            receipt = new Receipt( sku, item.getItemType() );
            if ( item.getItemType() == Item.ItemType.ENTITLED )
            {
                sOwned.put( sku, receipt );
            }
        }
        final String requestId = newRequestId();
        final PurchaseResponse response = new PurchaseResponse( requestId, status, receipt );
        return answerLater( requestId, () -> sObserver.onPurchaseResponse( response ) );
    }

    /** Answers one owned item's receipt a page, from the given offset. */
    public static String initiatePurchaseUpdatesRequest( Offset offset )
    {
        final List<Receipt> owned = new ArrayList<Receipt>( sOwned.values() );
        final int position = offset.mPosition;
        final List<Receipt> page = position < owned.size() ? owned.subList( position, position + 1 ) : new ArrayList<Receipt>();
        // Revoked SKUs are always empty in this stub, while the SDK reports the SKUs whose
        // entitlement was taken back.
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse( page, new HashSet<String>(), new Offset( position + 1 ), position + 1 < owned.size() );
        return answerLater( newRequestId(), () -> sObserver.onPurchaseUpdatesResponse( response ) );
    }
}
