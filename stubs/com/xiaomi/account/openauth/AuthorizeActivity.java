/* Stand-in for Xiaomi OAuth's authorize screen: no Xiaomi account here, so it returns the failure result code (b) at once. a/b are the result codes callers compare. */
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.os.Bundle;

public class AuthorizeActivity extends Activity {
    /** Result code: authorized. */
    public static int a = Activity.RESULT_OK;
    /** Result code: failed or cancelled. */
    public static int b = Activity.RESULT_FIRST_USER + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(b, getIntent());
        finish();
    }
}
