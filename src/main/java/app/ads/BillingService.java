package app.ads;

import android.app.Activity;

import com.android.billingclient.api.d_2;

import java.util.List;

/**
 * Abstraction over the billing client; listener callbacks report connection, purchase and product
 * results.
 */
public interface BillingService {

    enum ConnectionState {
        Connected,
        Disconnected,
        TryToConnect;

        /**
         * Returns a fresh array each call, so callers may modify it without affecting other
         * callers.
         */
        public static ConnectionState[] getStates() {
            return new ConnectionState[] {
                    Connected,
                    Disconnected,
                    TryToConnect};
        }
    }

    public interface BillingListener {

        void onConnected();

        void onPurchasesUpdated(List purchases);

        void onSkuDetailsLoaded(List detailsList);

        void onPurchasesRestored(List purchaseList);

        void onProductDetailsLoaded(List productDetailsList);

        /**
         * Single error callback for any billing failure; no details are passed.
         */
        void onBillingError();
    }

    void connect();

    boolean isConnected();

    void onDestroy();

    void launchPurchaseFlow(Activity activity, d_2 billingFlowParams, d_2.d_3 skuDetails);

    void launchSubscriptionFlow(Activity activity, d_2 billingFlowParams);

    List getPurchases();

}
