/*
 * Fixed texts of the app's prompt dialogs, read once the application hands over its context.
 */
package com.welnotix.android.widget.dialog_string;

import android.content.Context;

public final class DialogString {

    private static Context context;

    private DialogString() {
    }

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** Asks a visitor to log in before the action. */
    public static String getLoginHint() {
        return "登录后才能进行此操作，是否去登录？";
    }
}
