/* Stand-in for the Sobot customer-service SDK entry point: signing the current user out of it clears nothing here, as no Sobot session is kept. */
package com.sobot.chat;

import android.content.Context;

public class ZCSobotApi {
    public static void outCurrentUserZCLibInfo(Context context) {
    }
}
