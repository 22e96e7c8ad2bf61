/*
 * Wraps the Play Billing client for one one-time product and one subscription. connect() opens the
 * connection, and on success it starts four async queries: product details and owned purchases for
 * each product type. Their responses fill the four lists and notify the listener. Purchases from
 * those queries, and from onPurchasesUpdated after a billing flow, go through processPurchases,
 * which acknowledges bought items and sets a SharedPreferences entitlement flag for each known
 * product id. Each owned-purchase response first sets its flag to false, so the flag only stays
 * true while the store still reports a purchased entry.
 */
package app.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.dorvelor.astrologyapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

public class InAppUpgradesBilling implements PurchasesUpdatedListener, BillingService {
    /**
     * These ids are queried as INAPP and SUBS products, and processPurchases compares against the
     * same literals. Renaming a product means changing both places.
     */
    public final static List inAppSkuList = Arrays.asList("remove_ads");
    public final static List subscriptionSkuList = Arrays.asList("daily_horoscope_sub");

    public final static String TAG = InAppUpgradesBilling.class.getSimpleName();

    /**
     * Moves from Disconnected to TryToConnect to Connected. It goes back to Disconnected in
     * onDestroy, or after the reconnect attempts run out.
     */
    public ConnectionState connectionState = ConnectionState.Disconnected;

    /**
     * Counts reconnects made after disconnects during one connection attempt. Only the give-up
     * branch resets it to 0.
     */
    public int connectRetryCount = 0;

    public final Activity activity;

    public final BillingListener listener;

    public final BillingClient billingClient;

    /**
     * Each successful details response appends to these lists, and nothing in this class removes
     * entries, so repeated connects append again.
     */
    public final List inAppProducts;
    public final List subscriptionProducts;

    /**
     * Holds purchases that processPurchases kept from the owned-purchase queries. Purchases coming
     * through onPurchasesUpdated are not added here.
     */
    public final List inAppPurchases;
    public final List subscriptionPurchases;

    /**
     * Kept as fields so every query passes the same listener instance. Each one only forwards to
     * its private handler.
     */
    public final ProductDetailsResponseListener inAppProductsListener = (billingResult, productDetails) ->
            onInAppProductsResponse(billingResult, productDetails);

    public final ProductDetailsResponseListener subsProductsListener = (billingResult, productDetails) ->
            onSubsProductsResponse(billingResult, productDetails);

    public final PurchasesResponseListener inAppPurchasesListener = (billingResult, purchases) ->
            onInAppPurchasesResponse(billingResult, purchases);

    public final PurchasesResponseListener subsPurchasesListener = (billingResult, purchases) ->
            onSubsPurchasesResponse(billingResult, purchases);


    /**
     * Only an OK response stores the details and notifies the listener. Other response codes are
     * dropped without a log line.
     */
    private void onInAppProductsResponse(BillingResult billingResult, List productDetails) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            Log.i(TAG, "Received purchasable inApp items");
            for (ProductDetails details : (List<ProductDetails>)productDetails) {
                Log.i(TAG, "Product Id: " + details.getProductId());
                Log.i(TAG, "Item name: " + details.getTitle());
                Log.i(TAG, "Item description: " + details.getDescription());
                // Reads the one-time offer, which applies to INAPP products like the ones queried
                // with this listener.
                Log.i(TAG, "Item price: " + details.getOneTimePurchaseOfferDetails().getFormattedPrice());

                inAppProducts.add(details);
            }
            if (listener != null) {
                listener.onInAppProductDetailsReceived(productDetails);
            }
        }
    }

    /**
     * Logs every offer and pricing phase of each subscription, but only the ProductDetails object
     * itself is stored.
     */
    private void onSubsProductsResponse(BillingResult billingResult, List productDetails) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            Log.i(TAG, "Received purchasable Sub items");
            for (ProductDetails details : (List<ProductDetails>)productDetails) {
                Log.i(TAG, "Product Id: " + details.getProductId());
                Log.i(TAG, "Item name: " + details.getTitle());
                Log.i(TAG, "Item description: " + details.getDescription());
                for (ProductDetails.SubscriptionOfferDetails offerDetails: details.getSubscriptionOfferDetails()){
                    Log.i(TAG, "Offer id: " + offerDetails.getOfferId());
                    Log.i(TAG, "Offer Token: " + offerDetails.getOfferToken());
                    Log.i(TAG, "Offer BasePlanId: " + offerDetails.getBasePlanId());
                    for (ProductDetails.PricingPhase pricingPhase : offerDetails.getPricingPhases().getPricingPhaseList()) {
                        Log.i(TAG, "Offer price: " + pricingPhase.getFormattedPrice());
                        Log.i(TAG, "Offer Billing Period" + pricingPhase.getBillingPeriod());
                        Log.i(TAG, "Offer Billing Cycle Count" + pricingPhase.getBillingCycleCount());
                        Log.i(TAG, "Offer Recurrence Mode" + pricingPhase.getRecurrenceMode());
                    }
                    Log.i(TAG, "Offer Tags: " + offerDetails.getOfferTags());
                }

                subscriptionProducts.add(details);
            }
        }
        // Unlike the in-app handler, this call sits outside the OK check, so the listener is
        // notified whatever the response code was.
        if (listener != null) {
            listener.onSubscriptionProductDetailsReceived(productDetails);
        }
    }

    /**
     * The flag is cleared before the response code is checked, so a failed query leaves ad removal
     * off until a later OK response finds the purchase.
     */
    private void onInAppPurchasesResponse(BillingResult billingResult, List purchases) {
        Log.i(TAG, "Received inApp purchases");
        saveRemoveAdsState(false);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Only PURCHASED entries survive processPurchases. Pending and unspecified ones are
            // left out of both the list and the listener call.
            List acknowledgedPurchases = processPurchases(purchases);
            inAppPurchases.addAll(acknowledgedPurchases);
            if (listener != null) {
                listener.onInAppPurchasesReceived(acknowledgedPurchases);
            }
        }
    }

    private void onSubsPurchasesResponse(BillingResult billingResult, List purchases) {
        Log.i(TAG, "Received subscription purchases");
        // Same ordering as the in-app handler: the subscription flag is false unless this response
        // re-marks it.
        saveDailyHoroscopeSubState(false);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List acknowledgedPurchases = processPurchases(purchases);
            subscriptionPurchases.addAll(acknowledgedPurchases);
            if (listener != null) {
                listener.onSubscriptionPurchasesReceived(acknowledgedPurchases);
            }
        }
    }


    /**
     * Acknowledgement callback. Only success is logged; any other response code passes silently.
     */
    public static void logAcknowledgement(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "Billing acknowledged");
        }
    }

    /**
     * Writes to the default SharedPreferences under a key taken from a string resource. apply()
     * updates the in-memory values at once and writes to disk later.
     */
    public final void saveRemoveAdsState(boolean enabled) {
        Log.i(TAG, "Write remove_ads product purchase state to: " + enabled);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean(activity.getApplicationContext().getString(R.string.pref_key_purchased_version), enabled);
        editor.apply();
    }

    public final void saveDailyHoroscopeSubState(boolean enabled)
    {
        Log.i(TAG, "Write daily_horoscope_sub product purchase state to: " + enabled);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean(activity.getApplicationContext().getString(R.string.pref_key_pur_daily_horoscope_sub), enabled);
        editor.apply();
    }

    /**
     * If the activity itself implements BillingListener, it takes precedence over the listener
     * argument. Passing this as the PurchasesUpdatedListener routes billing-flow results to
     * onPurchasesUpdated.
     */
    public InAppUpgradesBilling(Activity activity, BillingListener listener) {
        this.activity = activity;
        if (activity instanceof BillingListener) {
            this.listener = (BillingListener) activity;
        } else {
            this.listener = listener;
        }
        billingClient = BillingClient
                .newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        inAppProducts = new ArrayList();
        subscriptionProducts = new ArrayList();
        inAppPurchases = new ArrayList();
        subscriptionPurchases = new ArrayList();
    }

    @Override
    public void connect() {
        // Only the Connected state skips the call. A call made while TryToConnect starts another
        // connection with a new state listener.
        if (connectionState != ConnectionState.Connected) {
            connectionState = ConnectionState.TryToConnect;
            billingClient.startConnection(
                    new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            // The queries are asynchronous, so onBillingConnected below fires
                            // before the product and purchase lists are filled.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Log.i(TAG, "Billing provider setup finished, query SKUs and purchases");

                                connectionState = ConnectionState.Connected;

                                // Builds one INAPP Product entry for each id in inAppSkuList.
                                List productList = new ArrayList<>();
                                for (String inAppSku: (List<String>)inAppSkuList) {
                                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId(inAppSku)
                                                    .setProductType(BillingClient.ProductType.INAPP)
                                                    .build());
                                }
                                QueryProductDetailsParams queryProductDetailsParams =
                                        QueryProductDetailsParams.newBuilder()
                                                .setProductList(productList)
                                                .build();
                                billingClient.queryProductDetailsAsync(queryProductDetailsParams, inAppProductsListener);

                                QueryPurchasesParams queryInAppPurchasesParams = QueryPurchasesParams.newBuilder()
                                        .setProductType(BillingClient.ProductType.INAPP).build();
                                // Its response clears the remove_ads flag, then sets it again
                                // through processPurchases if the purchase is still owned.
                                billingClient.queryPurchasesAsync(queryInAppPurchasesParams, inAppPurchasesListener);

                                // A new list for the SUBS ids, so the subscription query does not
                                // reuse the INAPP entries.
                                productList = new ArrayList<>();
                                for (String subscriptionSku: (List<String>)subscriptionSkuList) {
                                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(subscriptionSku)
                                            .setProductType(BillingClient.ProductType.SUBS)
                                            .build());
                                }
                                queryProductDetailsParams =
                                        QueryProductDetailsParams.newBuilder()
                                                .setProductList(productList)
                                                .build();
                                billingClient.queryProductDetailsAsync(queryProductDetailsParams, subsProductsListener);

                                QueryPurchasesParams querySubsPurchasesParams = QueryPurchasesParams.newBuilder()
                                        .setProductType(BillingClient.ProductType.SUBS).build();
                                billingClient.queryPurchasesAsync(querySubsPurchasesParams, subsPurchasesListener);

                                if (listener != null) {
                                    listener.onBillingConnected();
                                }

                            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                                // Setup failures are only logged: the state stays TryToConnect and
                                // the listener is not called.
                                Log.i(TAG, "Error billing provider unavailable");
                            } else {
                                Log.i(TAG, "Error while connecting billing client");
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                            // Example: a disconnect during TryToConnect with the count at 0 raises
                            // it to 1 and reconnects, and the next disconnect raises it to 2 and
                            // reconnects. The third disconnect resets the count, sets Disconnected
                            // and notifies the listener. A disconnect after a successful setup
                            // finds the state Connected and goes straight to the else branch.
                            if ((connectRetryCount < 2) && (connectionState == ConnectionState.TryToConnect)) {
                                connectRetryCount++;
                                connectionState = ConnectionState.TryToConnect;
                                // The state is not Connected, so connect() starts a new connection
                                // instead of returning early.
                                connect();
                            } else {
                                connectRetryCount = 0;
                                connectionState = ConnectionState.Disconnected;
                                if (listener != null) {
                                    listener.onBillingDisconnected();
                                }
                            }
                        }
                    });
        } else {
            Log.d(TAG, "InAppUpgradesBilling already tries to connect or is connected");
        }
    }

    @Override
    public boolean isConnected() {
        return connectionState == ConnectionState.Connected;
    }

    /**
     * Called by the client after a billing flow. OK purchases are acknowledged and their flags are
     * set, but they are not added to the purchase lists and the listener is not notified.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            processPurchases((List<Purchase>)purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i(TAG, "The user canceled the purchase process!");
        } else {
            Log.e(TAG, "Some other error happened during the purchase process!");
        }
    }

    /**
     * Uses the offer token of the chosen subscription offer, so offerDetails must be non-null.
     */
    @Override
    public void launchPurchaseFlow(Activity activity, ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails offerDetails) {
        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerDetails.getOfferToken())
                .build();
        List productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(productDetailsParams);
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * Builds the flow parameters with product details only and sets no offer token.
     */
    @Override
    public void launchSubscriptionFlow(Activity activity, ProductDetails productDetails) {
        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build();

        List productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(productDetailsParams);
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        launchBillingFlow(activity, billingFlowParams);
    }

    @Override
    public List<ProductDetails> getPurchases() {
        // Returns the live subscriptionProducts list itself, not a copy, so later responses show
        // up in it and changes made by callers reach this object.
        return subscriptionProducts;
    }

    @Override
    public void onDestroy() {
        // The state is set before the connection ends, so isConnected reports false and a later
        // connect() starts over.
        connectionState = ConnectionState.Disconnected;
        billingClient.endConnection();
    }

    public final void launchBillingFlow(Activity activity, BillingFlowParams params) {
        // This result only tells whether the purchase screen launched. The purchase outcome
        // arrives later in onPurchasesUpdated.
        BillingResult responseCode = billingClient.launchBillingFlow(activity, params);
        logPurchaseResult(responseCode);
    }

    /**
     * Logs only. A response code with no branch here produces no output.
     */
    public final void logPurchaseResult(BillingResult responseCode) {
        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "Purchase process started successfully");
        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "Purchase process canceled by user");
        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            Log.d(TAG, "Purchase service unavailable");
        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            Log.d(TAG, "Purchase failed - billing uavailable");
        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            Log.d(TAG, "Purchase failed - item unavaiable");
        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            Log.d(TAG, "Purchase failed - developer error");
        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
            Log.d(TAG, "Purchase failed - error");
        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d(TAG, "Purchase failed - user already owns the item");
        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            Log.d(TAG, "Purchase failed - item not owned");
        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            Log.d(TAG, "Purchase failed - service disconnected");
        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
            Log.d(TAG, "Purchase failed - feature not supported");
        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            Log.d(TAG, "Purchase failed - service timeout");
        }
    }

    /**
     * Returns the purchase when it is PURCHASED, whether or not it was already acknowledged, and
     * returns null for PENDING or unspecified purchases. Acknowledgement runs asynchronously and
     * its outcome is only logged, so the purchase is returned before the acknowledgement finishes.
     */
    public final Purchase acknowledgeIfNeeded(Purchase purchase) {
        Purchase processedPurchase = null;

        // Ask for acknowledgement
        // Dependent on the state of the purchase a different process in the acknowledgement
        // operation has to be triggered.
        // Only acknowledge if the purchase was done and is not yet acknowledged.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Since we have not processed the purchase before, we acknowledge it now
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> logAcknowledgement(billingResult));
            }
            processedPurchase = purchase;
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log.d(TAG, "Purchase state pending for purchase, at the moment, we do not support this state");
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            Log.d(TAG, "Purchase state unspecified");
        }
        return processedPurchase;
    }

    /**
     * A purchase can list several product ids. Each id that exactly matches a known product sets
     * that flag to true. Flags are never set false here; the owned-purchase handlers do that
     * first.
     */
    public final List processPurchases(List purchases) {
        List processedPurchases = new ArrayList<>();
        for (Purchase purchase: (List<Purchase>)purchases) {
            Purchase processedPurchase = acknowledgeIfNeeded(purchase);
            if (processedPurchase != null) {
                processedPurchases.add(processedPurchase);
                for (String sku: processedPurchase.getProducts()) {
                    if (sku.compareTo("remove_ads") == 0) {
                        saveRemoveAdsState(true);
                    }

                    if (sku.compareTo("daily_horoscope_sub") == 0) {
                        saveDailyHoroscopeSubState(true);
                    }
                }
            }
        }

        return processedPurchases;
    }
}
