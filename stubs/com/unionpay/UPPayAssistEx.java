/* Stand-in for the UnionPay payment plugin entry point: billing, so every payment answers cancelled (pay_result=cancel) through the caller's onActivityResult. */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;

    /** Starts a payment for the order; the result comes back as the "pay_result" extra. */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, UPPayStandInActivity.class);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
