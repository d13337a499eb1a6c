/*
 * Stand-in for Google Play Billing (2.x API) ConsumeParams (com.android.billingclient.api).
 */
package com.android.billingclient.api;

/**
 * Builder-made consume parameters holding a purchase token and a developer payload, each null
 * until set.
 */
public final class ConsumeParams {
    private final String purchaseToken;
    private final String developerPayload;

    private ConsumeParams(String purchaseToken, String developerPayload) {
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;
        private String developerPayload;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(purchaseToken, developerPayload);
        }
    }
}
