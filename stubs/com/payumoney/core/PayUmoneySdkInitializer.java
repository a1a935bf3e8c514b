// Stand-in for the PayUmoney payment SDK (a billing service that can't be had here):
// only the members that BookTurfActivity calls. See README.md.
package com.payumoney.core;

import java.util.HashMap;

public class PayUmoneySdkInitializer {

    public static class PaymentParam {
        private final HashMap<String, String> params;

        PaymentParam(HashMap<String, String> params) {
            this.params = params;
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        public void setMerchantHash(String hash) {
            params.put("hash", hash);
        }

        public static class Builder {
            private final HashMap<String, String> params = new HashMap<>();

            private Builder put(String key, String value) {
                params.put(key, value);
                return this;
            }

            public Builder setAmount(String amount) { return put("amount", amount); }
            public Builder setTxnId(String txnId) { return put("txnid", txnId); }
            public Builder setPhone(String phone) { return put("phone", phone); }
            public Builder setProductName(String productName) { return put("productInfo", productName); }
            public Builder setFirstName(String firstName) { return put("firstName", firstName); }
            public Builder setEmail(String email) { return put("email", email); }
            public Builder setsUrl(String surl) { return put("surl", surl); }
            public Builder setfUrl(String furl) { return put("furl", furl); }
            public Builder setUdf1(String udf) { return put("udf1", udf); }
            public Builder setUdf2(String udf) { return put("udf2", udf); }
            public Builder setUdf3(String udf) { return put("udf3", udf); }
            public Builder setUdf4(String udf) { return put("udf4", udf); }
            public Builder setUdf5(String udf) { return put("udf5", udf); }
            public Builder setUdf6(String udf) { return put("udf6", udf); }
            public Builder setUdf7(String udf) { return put("udf7", udf); }
            public Builder setUdf8(String udf) { return put("udf8", udf); }
            public Builder setUdf9(String udf) { return put("udf9", udf); }
            public Builder setUdf10(String udf) { return put("udf10", udf); }
            public Builder setIsDebug(boolean debug) { return put("debug", String.valueOf(debug)); }
            public Builder setKey(String key) { return put("key", key); }
            public Builder setMerchantId(String merchantId) { return put("merchantId", merchantId); }

            public PaymentParam build() {
                return new PaymentParam(params);
            }
        }
    }
}
