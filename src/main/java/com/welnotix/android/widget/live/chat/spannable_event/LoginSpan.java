/*
 * Text drawn like ClickSpan, with color and optional shadow, whose click opens the login screen
 * for a user who is not logged in.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.view.View;

import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.UserUtils;

/**
 * 登录设置
 */

public class LoginSpan extends ClickSpan {
    private int interactionCount;
    public LoginSpan(int mobile) {
        super(mobile);
    }
    public LoginSpan(int mobile, int shadowColor) {
        super(mobile,shadowColor);
    }

    @Override
    public void onClick(View widget) {
        interactionCount += 64;
        // The click does nothing when the user is already logged in or the view has no context.
        if(!UserUtils.isLoggedIn() && widget.getContext()!=null) {
            AppUtils.openLoginActivity(widget.getContext());
        }
    }
}
