/*
 * Tracks Amazon in-app purchases for a game that polls for results. The IAP_ methods start SDK
 * requests (register, user id, item data, purchase), and the SDK callbacks store the outcomes in
 * fields that the polling methods read. Once a user id arrives, purchase updates are requested
 * from the beginning, and each entitled receipt is recorded as a finished, restored transaction.
 * All transactions share one map keyed by SKU. Entries stay there until IAP_finalizeTransaction or
 * IAP_finalizeFailedTransactions removes them. Product data follows a cycle: IAP_reset,
 * IAP_addSKURequest, IAP_requestStoreInfo, then polling IAP_isStoreInfoReady.
 */
package com.jalbera.mj2;

import android.app.Activity;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MJ2AmazonPurchasingObserver extends BasePurchasingObserver
{
    /**
     * State of one purchase or restore. requestId links a purchase to its SDK response; restored
     * entries have no requestId.
     */
    private class _Transaction
    {
        boolean transactionFinished;
        boolean transactionFailed;
        String requestId;
        Receipt receipt;
        boolean transactionRestored;
    }

    private static final boolean DEBUG = false;
    private static final String TAG = "MJ2AmazonPurchasingObserver";

    private boolean rvsProductionMode = false;
    /**
     * Holds the id only after a successful user-id response; any other status resets it to null.
     */
    private String currentUserID = null;
    private Set<String> skuRequest;

    /**
     * Set true by every item-data outcome, including FAILED, so it means that a reply arrived, not
     * that data exists; IAP_isProductInfoAvailable checks for the data.
     */
    boolean f_storeInfoReady;
    private Map<String, Item> itemData;
    /**
     * SKUs the last reply marked unavailable; null when all SKUs were found or the request failed.
     */
    private Set<String> unavailableSKUs;

    /**
     * Keyed by SKU, so each SKU has at most one transaction and a newer put replaces the older
     * entry.
     */
    private Map<String, _Transaction> currentTransactions = new HashMap<String, _Transaction>();

    public MJ2AmazonPurchasingObserver( Activity iapActivity )
    {
        super( iapActivity );
    }

    @Override
    public void onSdkAvailable( boolean isSandboxMode )
    {
        new Boolean( isSandboxMode ).toString();
        rvsProductionMode = !isSandboxMode;
    }

    public void onGetUserIdResponse( GetUserIdResponse response )
    {
        if ( response.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL )
        {
            currentUserID = response.getUserId();
            // Purchase updates are chained only after a user id is known, so restores begin right
            // after login succeeds.
            PurchasingManager.initiatePurchaseUpdatesRequest( getPersistedOffset() );
        }
        else
            currentUserID = null;
    }

    private Offset getPersistedOffset()
    {
        // Always the beginning, so each successful user-id response replays the full purchase
        // history instead of resuming.
        return Offset.BEGINNING;
    }

    public void onItemDataResponse( ItemDataResponse response )
    {
        // A status that matches none of the cases leaves the previous data and the ready flag
        // unchanged.
        switch ( response.getItemDataRequestStatus() )
        {
            case SUCCESSFUL:
                itemData = response.getItemData();
                unavailableSKUs = null;
                f_storeInfoReady = true;
                break;
            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                itemData = response.getItemData();
                unavailableSKUs = response.getUnavailableSkus();
                f_storeInfoReady = true;
                break;
            case FAILED:
                itemData = null;
                unavailableSKUs = null;
                f_storeInfoReady = true;
                break;
            default:
                break;
        }
    }

    public void onPurchaseResponse( PurchaseResponse response )
    {
        // The SDK response carries a request id but no map key, so entries are scanned by id. The
        // first match is updated and the loop stops; if the entry was already finalized, the
        // response is dropped.
        for ( _Transaction trans : currentTransactions.values() )
        {
            if ( !response.getRequestId().equals( trans.requestId ) )
            {
                continue;
            }

            // Marked finished for every status, so a status that reaches the default branch counts
            // as finished but neither failed nor holding a receipt.
            trans.transactionFinished = true;

            switch ( response.getPurchaseRequestStatus() )
            {
                case SUCCESSFUL:
                    trans.receipt = response.getReceipt();
                    break;
                // An item the user already owns is treated like a success and keeps its receipt.
                case ALREADY_ENTITLED:
                    trans.receipt = response.getReceipt();
                    break;
                case INVALID_SKU:
                    trans.transactionFailed = true;
                    break;
                case FAILED:
                    trans.transactionFailed = true;
                    break;
                default:
                    break;
            }

            break;
        }

    }

    public void onPurchaseUpdatesResponse( PurchaseUpdatesResponse response )
    {
        switch ( response.getPurchaseUpdatesRequestStatus() )
        {
            case SUCCESSFUL:
                for ( String sku : response.getRevokedSkus() )
                {
                }

                for ( Receipt receipt : response.getReceipts() )
                {
                    // Only entitlement receipts become restored transactions; other item types are
                    // skipped.
                    switch ( receipt.getItemType() )
                    {
                        case ENTITLED:
                            _Transaction trans = new _Transaction();
                            trans.transactionFinished = true;
                            trans.transactionFailed = false;
                            trans.transactionRestored = true;
                            trans.receipt = receipt;

                            // Replaces any existing entry for this SKU with a finished,
                            // non-failed, restored one.
                            currentTransactions.put( receipt.getSku(), trans );
                            break;
                        default:
                            break;
                    }
                }
                Offset newOffset = response.getOffset();

                // Pages through the history: each page's offset requests the next page until
                // isMore reports false.
                if ( response.isMore() )
                {
                    PurchasingManager.initiatePurchaseUpdatesRequest( newOffset );
                }

                break;
            default:
                break;
        }
    }

    // ===================== IAP functions ======================
    public void IAP_register()
    {
        // Registration lets the SDK deliver the callbacks above to this instance.
        PurchasingManager.registerObserver( this );
    }

    public void IAP_getUserIdRequest()
    {
        PurchasingManager.initiateGetUserIdRequest();
    }

    public void IAP_reset()
    {
        // Starts a new item-data cycle by clearing the SKU set and the ready flag; itemData from
        // the previous reply stays until the next reply replaces it.
        skuRequest = new HashSet<String>();
        f_storeInfoReady = false;
    }

    public void IAP_addSKURequest( String sku_ )
    {
        // The set is created lazily, so SKUs can be added without calling IAP_reset first.
        if ( skuRequest == null )
        {
            IAP_reset();
        }

        skuRequest.add( sku_ );
    }

    public void IAP_requestStoreInfo()
    {
        // The reply arrives asynchronously in onItemDataResponse, which sets the flag that
        // IAP_isStoreInfoReady returns.
        PurchasingManager.initiateItemDataRequest( skuRequest );
    }

    public boolean IAP_isStoreInfoReady()
    {
        return f_storeInfoReady;
    }

    public boolean IAP_isProductInfoAvailable( String sku_ )
    {
        // false both when no data has arrived yet and when the SKU is missing from the reply.
        if ( itemData != null )
        {
            final Item item = itemData.get( sku_ );
            if ( item != null )
            {
                return true;
            }
        }
        return false;
    }

    public String IAP_getProductInfoTitle( String sku_ )
    {
        // Like the description and price getters, returns an empty string when there is no data or
        // no item, so callers never receive null from this path.
        if ( itemData != null )
        {
            final Item item = itemData.get( sku_ );
            if ( item != null )
            {
                return item.getTitle();
            }
        }
        return "";
    }

    public String IAP_getProductInfoDescription( String sku_ )
    {
        if ( itemData != null )
        {
            final Item item = itemData.get( sku_ );
            if ( item != null )
            {
                return item.getDescription();
            }
        }
        return "";
    }

    public String IAP_getProductInfoLocalPrice( String sku_ )
    {
        if ( itemData != null )
        {
            final Item item = itemData.get( sku_ );
            if ( item != null )
            {
                return item.getPrice();
            }
        }
        return "";
    }

    public boolean IAP_purchase( String sku_, int quantity_ )
    {
        // Any quantity of 1 or less, including 0 and negatives, starts a single purchase; a larger
        // quantity returns false without sending any request.
        boolean result = false;

        // quantity can only be 0 or 1
        if ( quantity_ <= 1 )
        {
            final _Transaction trans = new _Transaction();

            trans.transactionFinished = false;
            trans.transactionFailed = false;
            // The SDK returns a request id at once; the outcome arrives later in
            // onPurchaseResponse, which matches it by this id.
            trans.requestId = PurchasingManager.initiatePurchaseRequest( sku_ );

            if ( trans.requestId != null )
            {
                // A second purchase of the same SKU before finalizing replaces the first entry, so
                // the first response will no longer find a match.
                currentTransactions.put( sku_, trans );
                result = true;
            }
        }

        return result;
    }

    public boolean IAP_isTransactionPending()
    {
        boolean result = false;

        // Looks across all SKUs: true if at least one transaction is still waiting for a response.
        for ( _Transaction trans : currentTransactions.values() )
        {
            if ( trans.transactionFinished == false )
            {
                result = true;
                break;
            }
        }

        return result;
    }

    public boolean IAP_isTransactionCompleted()
    {
        boolean result = false;

        // Any finished entry counts, including failed and restored ones; the per-SKU checks tell
        // these cases apart.
        for ( _Transaction trans : currentTransactions.values() )
        {
            if ( trans.transactionFinished == true )
            {
                result = true;
                break;
            }
        }

        return result;
    }

    public boolean IAP_isTransactionFailed()
    {
        boolean result = false;

        for ( _Transaction trans : currentTransactions.values() )
        {
            if ( trans.transactionFailed == true )
            {
                result = true;
                break;
            }
        }

        return result;
    }

    public boolean IAP_isTransactionRestored()
    {
        boolean result = false;

        for ( _Transaction trans : currentTransactions.values() )
        {
            if ( trans.transactionRestored == true )
            {
                result = true;
                break;
            }
        }

        return result;
    }

    public boolean IAP_hasTransactionCompleted( String sku_ )
    {
        boolean result = false;

        final _Transaction trans = currentTransactions.get( sku_ );
        // Completed means finished without failure, so restored entries also count here.
        if ( ( trans != null ) && ( trans.transactionFinished == true ) && ( trans.transactionFailed == false ) )
        {
            result = true;
        }

        return result;
    }

    public boolean IAP_hasTransactionFailed( String sku_ )
    {
        boolean result = false;

        final _Transaction trans = currentTransactions.get( sku_ );
        if ( trans != null )
        {
            result = trans.transactionFailed;
        }

        return result;
    }

    public boolean IAP_hasTransactionFailedWithError( String sku_ )
    {
        boolean result = false;

        return result;
    }

    public boolean IAP_hasTransactionRestored( String sku_ )
    {
        boolean result = false;

        final _Transaction trans = currentTransactions.get( sku_ );
        // Restored entries are created already finished and not failed, so for them this reduces
        // to the restored flag.
        if ( ( trans != null ) && ( trans.transactionFinished == true ) && ( trans.transactionFailed == false ) && ( trans.transactionRestored == true ) )
        {
            result = true;
        }

        return result;
    }

    public void IAP_finalizeTransaction( String sku_ )
    {
        // After removal, a later response for this SKU's request id finds no match and is ignored.
        currentTransactions.remove( sku_ );
    }

    public void IAP_finalizeFailedTransactions()
    {
        // An explicit iterator lets failed entries be removed during the loop without a
        // ConcurrentModificationException.
        for ( Iterator<Map.Entry<String, _Transaction>> it = currentTransactions.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry<String, _Transaction> entry = it.next();

            if ( entry.getValue().transactionFailed )
            {
                it.remove();
            }
        }
    }

    public String IAP_getLastTransactionError()
    {
        // Fixed text: no error detail from the SDK is stored, so the same message is returned for
        // every failure.
        return "The in-app purchase request was not completed.";
    }

}
