// Stand-in for the Downjoy payment SDK, which is not to be had here: it logs what it is asked and
// answers every payment unpaid (payFailed); only a test's own setPaid(true) makes it answer paySuccess.
package com.downjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.downjoy.data.to.PayTo;

public class Downjoy {
    private static Downjoy instance;
    private static boolean paid;

    public static void init(Context context, String appId, String appKey, String merchantId) {
        Log.d("Downjoy", "init " + appId + " " + merchantId);
        instance = new Downjoy();
    }

    public static Downjoy getInstance() {
        return instance;
    }

    /** For tests only. */
    public static void setPaid(boolean paid) {
        Downjoy.paid = paid;
    }

    public void pay(Activity activity, PayTo payTo, OnPayResultListener listener) {
        Log.d("Downjoy", "pay " + payTo.getDcnPayCode() + (paid ? ": paid" : ": unpaid"));
        if (paid) {
            listener.paySuccess(payTo);
        } else {
            listener.payFailed(payTo, "unpaid");
        }
    }
}
