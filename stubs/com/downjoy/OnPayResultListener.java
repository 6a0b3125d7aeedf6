// Stand-in for the Downjoy payment SDK's result listener (see Downjoy).
package com.downjoy;

import android.app.Activity;

import com.downjoy.data.to.PayTo;

public interface OnPayResultListener {
    void paySuccess(PayTo payTo);

    void payFailed(PayTo payTo, String resultMsg);

    void onPaySms(Activity act, PayTo payTo, String paycode, int code);
}
