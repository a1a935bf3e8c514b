/*
 * Bundles one payment setup into a single constant: merchant key, id, salt, success and failure
 * URLs, and a debug flag. PRODUCTION is the only constant and has debug off.
 */
package com.gardelix;

public enum AppEnvironment {

    // no merchant account exists for this build: placeholders only
    PRODUCTION("merchant-key", "merchant-id", "merchant-salt", "https://localhost/payment/success", "https://localhost/payment/failure", false);

    /**
     * Every field is final and set once by the constructor, and each accessor returns its field as
     * stored.
     */
    private final String merchantKey, merchantId, salt, surl, furl;
    private final boolean debug;

    AppEnvironment(String merchantKey, String merchantId, String salt, String surl, String furl, boolean debug) {
        this.merchantKey = merchantKey;
        this.merchantId = merchantId;
        this.salt = salt;
        this.surl = surl;
        this.furl = furl;
        this.debug = debug;
    }

    public String merchant_Key() {
        return merchantKey;
    }

    public String merchant_ID() {
        return merchantId;
    }

    public String salt() {
        return salt;
    }

    public String surl() {
        return surl;
    }

    public String furl() {
        return furl;
    }

    public boolean debug() {
        return debug;
    }
}
