/* Stand-in for Google Play Billing (the client and the Play Store behind it, which these machines lack): called members only. */
package com.android.billingclient.api;

public class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            // This builds without a token, while Play's builder throws when none is set.
            return params;
        }
    }
}
