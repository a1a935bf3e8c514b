// Stand-in for the PayUmoney payment SDK (a billing service that can't be had here):
// only the members that BookTurfActivity calls. The stand-in never answers with one. See README.md.
package com.payumoney.sdkui.ui.utils;

import android.os.Parcelable;

import com.payumoney.core.entity.TransactionResponse;

public interface ResultModel extends Parcelable {

    Error getError();

    interface Error {
        TransactionResponse getTransactionResponse();
    }
}
