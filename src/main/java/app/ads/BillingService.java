/*
 * Declares a billing contract: connect and isConnected manage the link, the two launch methods
 * start a purchase or subscription flow for a ProductDetails, getPurchases reads products, and
 * onDestroy releases it. BillingListener receives connection changes and raw lists, kept separate
 * for subscription and in-app items.
 */
package app.ads;

import android.app.Activity;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface BillingService {

    enum ConnectionState {
        Connected,
        Disconnected,
        TryToConnect;

        /**
         * Builds a new array on every call with the three states in declaration order, so a caller
         * may change it without affecting others.
         */
        public static ConnectionState[] getStates() {
            return new ConnectionState[] {
                    Connected,
                    Disconnected,
                    TryToConnect};
        }
    }

    public interface BillingListener {

        void onBillingConnected();

        void onSubscriptionPurchasesReceived(List purchases);

        void onInAppPurchasesReceived(List purchases);

        void onSubscriptionProductDetailsReceived(List productDetailsList);

        void onInAppProductDetailsReceived(List productDetailsList);

        void onBillingDisconnected();
    }

    void connect();

    boolean isConnected();

    void onDestroy();

    void launchPurchaseFlow(Activity activity, ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails offerDetails);

    void launchSubscriptionFlow(Activity activity, ProductDetails productDetails);

    List<ProductDetails> getPurchases();

}
