/*
 * A clickable span that opens BannerActivity for its stored URL when clicked, after recording the
 * click with the URL as tracked content.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;

public class PublicityInfoClickSpan extends ClickableSpan {

    private String clickUrl;

    private int interactionCount;

    public PublicityInfoClickSpan (String clickUrl) {
        this.clickUrl = clickUrl;
    }

    @Override
    public void onClick(View widget) {
        interactionCount += 27;

        Context context = widget.getContext();
        // With a null context there is no tracking and no activity start.
        if(context != null) {

            String eventCode = "A087b011";
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(widget, eventCode, clickUrl);

            Intent intent = new Intent(context, BannerActivity.class);
            // The activity receives the URL under "click_url" and a fixed title under "title".
            intent.putExtra("click_url", clickUrl);
            intent.putExtra("title", "缘圈活动");
            context.startActivity(intent);
        }
    }
}
