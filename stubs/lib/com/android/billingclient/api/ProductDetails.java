// Stand-in for the Play Billing library's ProductDetails. With no store behind it, a product is
// described by its id, and its price is not known.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Title, name and description all return the product id and every price reads n/a, where the
 * library gives the store's text and formatted prices.
 */
public final class ProductDetails {
    static final String PRICE_UNKNOWN = "n/a";

    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public static final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return PRICE_UNKNOWN;
        }
    }

    public static final class PricingPhase {
        public int getBillingCycleCount() {
            return 0;
        }

        public String getBillingPeriod() {
            return "P1M";
        }

        public String getFormattedPrice() {
            return PRICE_UNKNOWN;
        }

        public int getRecurrenceMode() {
            return 1;
        }
    }

    /**
     * Always one monthly, infinitely recurring phase.
     */
    public static final class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() {
            return Collections.singletonList(new PricingPhase());
        }
    }

    public final class SubscriptionOfferDetails {
        public String getBasePlanId() {
            return productId;
        }

        public String getOfferId() {
            return null;
        }

        public List<String> getOfferTags() {
            return Collections.emptyList();
        }

        /**
         * The token is "id:id", not one the store issued.
         */
        public String getOfferToken() {
            return productId + ":" + getBasePlanId();
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public String getDescription() {
        return productId;
    }

    public String getName() {
        return productId;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType) ? Collections.singletonList(new SubscriptionOfferDetails()) : null;
    }
}
