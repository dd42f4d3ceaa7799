/* Stand-in for Google Play Billing (the client and the Play Store behind it, which these machines lack): called members only. */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    String productId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            // Only the first entry's product id is kept, while Play's params keep the whole list.
            params.productId = productDetailsParamsList.get(0).productDetails.productId;
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.productId = skuDetails.getSku();
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }

    public static class ProductDetailsParams {
        ProductDetails productDetails;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
