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

import l2.AcknowledgePurchaseParams;
import l2.BillingClient;
import l2.BillingClientStateListener;
import l2.ProductDetailsResponseListener;
import l2.PurchasesResponseListener;
import l2.PurchasesUpdatedListener;
import l2.QueryPurchasesParams;

public class InAppUpgradesBilling implements PurchasesUpdatedListener, BillingService {
    public final static List inAppSkuList = Arrays.asList("remove_ads");
    public final static List subscriptionSkuList = Arrays.asList("daily_horoscope_sub");

    public final static String TAG = InAppUpgradesBilling.class.getSimpleName();

    public ConnectionState connectionState = ConnectionState.Disconnected;

    public int connectRetryCount = 0;

    public final Activity activity;

    public final BillingListener listener;

    public final BillingClient billingClient;

    public final List inAppProducts;
    public final List subscriptionProducts;

    public final List inAppPurchases;
    public final List subscriptionPurchases;

    public final ProductDetailsResponseListener inAppProductsListener = (billingResult, productDetails) ->
            onInAppProductsResponse(billingResult, productDetails);

    public final ProductDetailsResponseListener subsProductsListener = (billingResult, productDetails) ->
            onSubsProductsResponse(billingResult, productDetails);

    public final PurchasesResponseListener inAppPurchasesListener = (billingResult, purchases) ->
            onInAppPurchasesResponse(billingResult, purchases);

    public final PurchasesResponseListener subsPurchasesListener = (billingResult, purchases) ->
            onSubsPurchasesResponse(billingResult, purchases);


    private void onInAppProductsResponse(BillingResult billingResult, List productDetails) {
        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {

            Log.i(TAG, "Received purchasable inApp items");
            for (ProductDetails details : (List<ProductDetails>)productDetails) {
                Log.i(TAG, "Product Id: " + details.d());
                Log.i(TAG, "Item name: " + details.g());
                Log.i(TAG, "Item description: " + details.a());
                Log.i(TAG, "Item price: " + details.c().a());

                inAppProducts.add(details);
            }
            if (listener != null) {
                listener.onInAppProductDetailsReceived(productDetails);
            }
        }
    }

    private void onSubsProductsResponse(BillingResult billingResult, List productDetails) {
        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {

            Log.i(TAG, "Received purchasable Sub items");
            for (ProductDetails details : (List<ProductDetails>)productDetails) {
                Log.i(TAG, "Product Id: " + details.d());
                Log.i(TAG, "Item name: " + details.g());
                Log.i(TAG, "Item description: " + details.a());
                for (ProductDetails.SubscriptionOfferDetails offerDetails: details.f()){
                    Log.i(TAG, "Offer id: " + offerDetails.b());
                    Log.i(TAG, "Offer Token: " + offerDetails.d());
                    Log.i(TAG, "Offer BasePlanId: " + offerDetails.a());
                    for (ProductDetails.PricingPhase pricingPhase : offerDetails.e().a()) {
                        Log.i(TAG, "Offer price: " + pricingPhase.c());
                        Log.i(TAG, "Offer Billing Period" + pricingPhase.b());
                        Log.i(TAG, "Offer Billing Cycle Count" + pricingPhase.a());
                        Log.i(TAG, "Offer Recurrence Mode" + pricingPhase.d());
                    }
                    Log.i(TAG, "Offer Tags: " + offerDetails.c());
                }

                subscriptionProducts.add(details);
            }
        }
        if (listener != null) {
            listener.onSubscriptionProductDetailsReceived(productDetails);
        }
    }

    private void onInAppPurchasesResponse(BillingResult billingResult, List purchases) {
        Log.i(TAG, "Received inApp purchases");
        saveRemoveAdsState(false);
        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
            List acknowledgedPurchases = processPurchases(purchases);
            inAppPurchases.addAll(acknowledgedPurchases);
            if (listener != null) {
                listener.onInAppPurchasesReceived(acknowledgedPurchases);
            }
        }
    }

    private void onSubsPurchasesResponse(BillingResult billingResult, List purchases) {
        Log.i(TAG, "Received subscription purchases");
        saveDailyHoroscopeSubState(false);
        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
            List acknowledgedPurchases = processPurchases(purchases);
            subscriptionPurchases.addAll(acknowledgedPurchases);
            if (listener != null) {
                listener.onSubscriptionPurchasesReceived(acknowledgedPurchases);
            }
        }
    }


    public static void logAcknowledgement(BillingResult billingResult) {
        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "Billing acknowledged");
        }
    }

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

    public InAppUpgradesBilling(Activity activity, BillingListener listener) {
        this.activity = activity;
        if (activity instanceof BillingListener) {
            this.listener = (BillingListener) activity;
        } else {
            this.listener = listener;
        }
        billingClient = BillingClient
                .d(activity)
                .c(this)
                .b()
                .a();
        inAppProducts = new ArrayList();
        subscriptionProducts = new ArrayList();
        inAppPurchases = new ArrayList();
        subscriptionPurchases = new ArrayList();
    }

    @Override
    public void connect() {
        if (connectionState != ConnectionState.Connected) {
            connectionState = ConnectionState.TryToConnect;
            billingClient.g(
                    new BillingClientStateListener() {
                        @Override
                        public void a(BillingResult billingResult) {
                            if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                                Log.i(TAG, "Billing provider setup finished, query SKUs and purchases");

                                connectionState = ConnectionState.Connected;

                                List productList = new ArrayList<>();
                                for (String inAppSku: (List<String>)inAppSkuList) {
                                    productList.add(QueryProductDetailsParams.Product.a()
                                                    .b(inAppSku)
                                                    .c(BillingClient.ProductType.INAPP)
                                                    .a());
                                }
                                QueryProductDetailsParams queryProductDetailsParams =
                                        QueryProductDetailsParams.a()
                                                .b(productList)
                                                .a();
                                billingClient.e(queryProductDetailsParams, inAppProductsListener);

                                QueryPurchasesParams queryInAppPurchasesParams = QueryPurchasesParams.a()
                                        .b(BillingClient.ProductType.INAPP).a();
                                billingClient.f(queryInAppPurchasesParams, inAppPurchasesListener);

                                productList = new ArrayList<>();
                                for (String subscriptionSku: (List<String>)subscriptionSkuList) {
                                    productList.add(QueryProductDetailsParams.Product.a()
                                            .b(subscriptionSku)
                                            .c(BillingClient.ProductType.SUBS)
                                            .a());
                                }
                                queryProductDetailsParams =
                                        QueryProductDetailsParams.a()
                                                .b(productList)
                                                .a();
                                billingClient.e(queryProductDetailsParams, subsProductsListener);

                                QueryPurchasesParams querySubsPurchasesParams = QueryPurchasesParams.a()
                                        .b(BillingClient.ProductType.SUBS).a();
                                billingClient.f(querySubsPurchasesParams, subsPurchasesListener);

                                if (listener != null) {
                                    listener.onBillingConnected();
                                }

                            } else if (billingResult.b() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                                Log.i(TAG, "Error billing provider unavailable");
                            } else {
                                Log.i(TAG, "Error while connecting billing client");
                            }
                        }

                        @Override
                        public void b() {
                            if ((connectRetryCount < 2) && (connectionState == ConnectionState.TryToConnect)) {
                                connectRetryCount++;
                                connectionState = ConnectionState.TryToConnect;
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

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        if (billingResult.b() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            processPurchases((List<Purchase>)purchases);
        } else if (billingResult.b() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i(TAG, "The user canceled the purchase process!");
        } else {
            Log.e(TAG, "Some other error happened during the purchase process!");
        }
    }

    @Override
    public void launchPurchaseFlow(Activity activity, ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails offerDetails) {
        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.a()
                .c(productDetails)
                .b(offerDetails.d())
                .a();
        List productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(productDetailsParams);
        BillingFlowParams billingFlowParams = BillingFlowParams.a()
                .b(productDetailsParamsList)
                .a();
        launchBillingFlow(activity, billingFlowParams);
    }

    @Override
    public void launchSubscriptionFlow(Activity activity, ProductDetails productDetails) {
        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.a()
                .c(productDetails)
                .a();

        List productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(productDetailsParams);
        BillingFlowParams billingFlowParams = BillingFlowParams.a()
                .b(productDetailsParamsList)
                .a();
        launchBillingFlow(activity, billingFlowParams);
    }

    @Override
    public List getPurchases() {
        return subscriptionProducts;
    }

    @Override
    public void onDestroy() {
        connectionState = ConnectionState.Disconnected;
        billingClient.b();
    }

    public final void launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult responseCode = billingClient.c(activity, params);
        logPurchaseResult(responseCode);
    }

    public final void logPurchaseResult(BillingResult responseCode) {
        if (responseCode.b() == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "Purchase process started successfully");
        } else if (responseCode.b() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "Purchase process canceled by user");
        } else if (responseCode.b() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            Log.d(TAG, "Purchase service unavailable");
        } else if (responseCode.b() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            Log.d(TAG, "Purchase failed - billing uavailable");
        } else if (responseCode.b() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            Log.d(TAG, "Purchase failed - item unavaiable");
        } else if (responseCode.b() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            Log.d(TAG, "Purchase failed - developer error");
        } else if (responseCode.b() == BillingClient.BillingResponseCode.ERROR) {
            Log.d(TAG, "Purchase failed - error");
        } else if (responseCode.b() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d(TAG, "Purchase failed - user already owns the item");
        } else if (responseCode.b() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            Log.d(TAG, "Purchase failed - item not owned");
        } else if (responseCode.b() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            Log.d(TAG, "Purchase failed - service disconnected");
        } else if (responseCode.b() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
            Log.d(TAG, "Purchase failed - feature not supported");
        } else if (responseCode.b() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            Log.d(TAG, "Purchase failed - service timeout");
        }
    }

    public final Purchase acknowledgeIfNeeded(Purchase purchase) {
        Purchase processedPurchase = null;

        // Ask for acknowledgement
        // Dependent on the state of the purchase a different process in the acknowledgement
        // operation has to be triggered.
        // Only acknowledge if the purchase was done and is not yet acknowledged.
        if (purchase.c() == Purchase.PurchaseState.PURCHASED) {
            // Since we have not processed the purchase before, we acknowledge it now
            if (!purchase.g()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.b()
                                .b(purchase.d())
                                .a();
                billingClient.a(acknowledgePurchaseParams, billingResult -> logAcknowledgement(billingResult));
            }
            processedPurchase = purchase;
        } else if (purchase.c() == Purchase.PurchaseState.PENDING) {
            Log.d(TAG, "Purchase state pending for purchase, at the moment, we do not support this state");
        } else if (purchase.c() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            Log.d(TAG, "Purchase state unspecified");
        }
        return processedPurchase;
    }

    public final List processPurchases(List purchases) {
        List processedPurchases = new ArrayList<>();
        for (Purchase purchase: (List<Purchase>)purchases) {
            Purchase processedPurchase = acknowledgeIfNeeded(purchase);
            if (processedPurchase != null) {
                processedPurchases.add(processedPurchase);
                for (String sku: processedPurchase.b()) {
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
