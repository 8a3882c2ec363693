/*
 * Link span that opens its URL inside BannerActivity. It passes the URL as click_url, and passes a
 * title that falls back to the app name when it is empty. A URL under one fixed prefix whose
 * remainder is a plain number is swallowed without opening anything. Every path ends by reporting
 * the click to both tracking helpers.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

import com.lihang.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class ShowURLSpan extends URLSpan {
	private String title;
	private Context context;

	public ShowURLSpan(Context context, String url, String title) {
		super(url);
		this.context = context;
		this.title = title;
	}

	@Override
	public void onClick(View widget) {
		NBSActionInstrumentation.onClickEventEnter(widget);
		String url = this.getURL();
		// An empty URL or a null context skips navigation, but the click is still reported below.
		if (!StringUtils.isEmpty(url) && context != null) {
			if (url.startsWith("http://demo.example/")) {
				// 链接末尾为数字时不打开页面，否则按普通链接处理
				try {
					// The substring starts just after the 20-character prefix. A remainder of
					// 12345 parses, so the method returns early. A remainder of abc, or an empty
					// remainder, throws and falls through to open the page.
					Long.parseLong(url.substring(20, url.length()));
					NBSActionInstrumentation.onClickEventExit();
					SensorsDataAutoTrackHelper.trackViewOnClick(widget);
					return;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent(context, BannerActivity.class);
			intent.putExtra("click_url", this.getURL());
			intent.putExtra("title", StringUtils.isEmpty(title) ? context.getString(R.string.app_name) : title);
			context.startActivity(intent);
		}
		NBSActionInstrumentation.onClickEventExit();
		SensorsDataAutoTrackHelper.trackViewOnClick(widget);
	}
}
