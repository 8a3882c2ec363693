/* Stand-in for Xiaomi OAuth's entry point, under the one-letter name callers use: opens the stand-in authorize screen for a result. */
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class XiaomiOAuthorize {
    /** Starts authorization; the result comes to the activity under reqCode. */
    public static void a(Activity activity, long appId, String redirectUrl, Bundle options, int reqCode) {
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        intent.putExtra("extra_client_id", String.valueOf(appId));
        intent.putExtra("extra_redirect_uri", redirectUrl);
        if (options != null) {
            intent.putExtras(options);
        }
        activity.startActivityForResult(intent, reqCode);
    }
}
