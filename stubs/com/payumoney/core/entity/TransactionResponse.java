// Stand-in for the PayUmoney payment SDK (a billing service that can't be had here):
// only the members that BookTurfActivity calls. See README.md.
package com.payumoney.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionResponse implements Parcelable {

    public enum TransactionStatus { SUCCESSFUL, FAILED }

    private final TransactionStatus status;
    private final String payuResponse;

    public TransactionResponse(TransactionStatus status, String payuResponse) {
        this.status = status;
        this.payuResponse = payuResponse;
    }

    public TransactionStatus getTransactionStatus() {
        return status;
    }

    public String getPayuResponse() {
        return payuResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status.name());
        dest.writeString(payuResponse);
    }

    public static final Creator<TransactionResponse> CREATOR = new Creator<TransactionResponse>() {
        @Override
        public TransactionResponse createFromParcel(Parcel in) {
            return new TransactionResponse(TransactionStatus.valueOf(in.readString()), in.readString());
        }

        @Override
        public TransactionResponse[] newArray(int size) {
            return new TransactionResponse[size];
        }
    };
}
