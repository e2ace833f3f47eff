/*
 * Drives MJ2AmazonPurchasingObserver through the purchasing API with a store of two listed items,
 * checking store info, purchases and restored items. Answers arrive on the main looper, so each
 * test calls deliverAnswers before reading results.
 */
package com.jalbera.mj2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class MJ2AmazonPurchasingObserverTest
{
    private MJ2AmazonPurchasingObserver observer;

    @Before
    public void openStore()
    {
        // Store items, payment and user settings are static, so each test starts from an empty
        // store with only sword and shield listed.
        PurchasingManager.reset();
        PurchasingManager.listItem( "sword", Item.ItemType.ENTITLED, "Sword", "A sharp sword", "$0.99" );
        PurchasingManager.listItem( "shield", Item.ItemType.ENTITLED, "Shield", "A round shield", "$1.99" );
        observer = registeredObserver();
    }

    private static MJ2AmazonPurchasingObserver registeredObserver()
    {
        // Built on a fully set-up activity and registered before use; the restore test makes a
        // second one to act as a fresh start.
        final MJ2AmazonPurchasingObserver observer = new MJ2AmazonPurchasingObserver( Robolectric.buildActivity( Activity.class ).setup().get() );
        observer.IAP_register();
        return observer;
    }

    private static void deliverAnswers()
    {
        // Runs every task queued on the main looper, where the store's answers are delivered.
        shadowOf( Looper.getMainLooper() ).idle();
    }

    @Test
    public void storeInfoGivesListedProductsAndNothingForUnknownOnes()
    {
        observer.IAP_reset();
        observer.IAP_addSKURequest( "sword" );
        observer.IAP_addSKURequest( "shield" );
        // "bow" is not listed, so it must come back unavailable, with empty strings rather than
        // null for title, description and price.
        observer.IAP_addSKURequest( "bow" );
        observer.IAP_requestStoreInfo();
        // Until the answers are delivered the info is not ready.
        assertFalse( observer.IAP_isStoreInfoReady() );
        deliverAnswers();

        assertTrue( observer.IAP_isStoreInfoReady() );
        assertEquals( "Sword", observer.IAP_getProductInfoTitle( "sword" ) );
        assertEquals( "A sharp sword", observer.IAP_getProductInfoDescription( "sword" ) );
        assertEquals( "$0.99", observer.IAP_getProductInfoLocalPrice( "sword" ) );
        assertEquals( "A round shield", observer.IAP_getProductInfoDescription( "shield" ) );
        assertTrue( observer.IAP_isProductInfoAvailable( "shield" ) );
        assertFalse( observer.IAP_isProductInfoAvailable( "bow" ) );
        assertEquals( "", observer.IAP_getProductInfoTitle( "bow" ) );
        assertEquals( "", observer.IAP_getProductInfoDescription( "bow" ) );
        assertEquals( "", observer.IAP_getProductInfoLocalPrice( "bow" ) );

        // Reset drops the received store info as well as the requests.
        observer.IAP_reset();
        assertFalse( observer.IAP_isStoreInfoReady() );
    }

    @Test
    public void purchaseFailsUnpaidAndCompletesPaid()
    {
        // Payment is not accepted yet, so the purchase is taken as pending and then fails;
        // finalizing failed transactions clears the failed state.
        assertTrue( observer.IAP_purchase( "sword", 1 ) );
        assertTrue( observer.IAP_isTransactionPending() );
        deliverAnswers();
        assertFalse( observer.IAP_isTransactionPending() );
        assertTrue( observer.IAP_isTransactionFailed() );
        assertTrue( observer.IAP_hasTransactionFailed( "sword" ) );
        observer.IAP_finalizeFailedTransactions();
        assertFalse( observer.IAP_isTransactionFailed() );
        assertFalse( observer.IAP_isTransactionCompleted() );

        PurchasingManager.setPaymentAccepted( true );
        observer.IAP_purchase( "sword", 1 );
        // With payment accepted, the listed sword completes and the unlisted bow fails, while
        // quantity 2 is refused at once with false and leaves no transaction.
        observer.IAP_purchase( "bow", 1 );
        assertFalse( observer.IAP_purchase( "shield", 2 ) );
        deliverAnswers();
        assertTrue( observer.IAP_hasTransactionCompleted( "sword" ) );
        assertTrue( observer.IAP_hasTransactionFailed( "bow" ) );
        assertFalse( observer.IAP_hasTransactionCompleted( "shield" ) );
    }

    @Test
    public void signedInUsersOwnedItemsAreRestored()
    {
        PurchasingManager.setPaymentAccepted( true );
        observer.IAP_purchase( "sword", 1 );
        observer.IAP_purchase( "shield", 1 );
        deliverAnswers();

        // After the purchases, setting a user id and asking for it from a new observer must bring
        // both items back as restored.
        PurchasingManager.setUserId( "player-1" );
        final MJ2AmazonPurchasingObserver restoring = registeredObserver();
        restoring.IAP_getUserIdRequest();
        deliverAnswers();
        assertTrue( restoring.IAP_hasTransactionRestored( "sword" ) );
        assertTrue( restoring.IAP_hasTransactionRestored( "shield" ) );

        // Finalizing one restored item removes only that one.
        restoring.IAP_finalizeTransaction( "sword" );
        assertFalse( restoring.IAP_hasTransactionRestored( "sword" ) );
        assertTrue( restoring.IAP_hasTransactionRestored( "shield" ) );
    }
}
