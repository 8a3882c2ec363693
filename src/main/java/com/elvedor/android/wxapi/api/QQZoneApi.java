/*
 * Shares a ShareInfoResult to QQ Zone through the Tencent SDK in two steps. doShare only stores
 * the info, and notifyCallback later turns it into a Bundle and starts the share. buildParams
 * picks the text by share type, suffixes the target URL and reports the share. The SDK listener's
 * outcome is mapped to a ShareResult and handed to the callback on the activity's UI thread.
 * doShare must run before notifyCallback, because shareInfo is null until then.
 */
package com.elvedor.android.wxapi.api;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.elvedor.android.PPConstant;
import com.elvedor.android.wxapi.ShareInfoResult;
import com.elvedor.android.wxapi.ShareResult;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQZoneApi extends BaseApi {
	/** 分享到QQ空间 **/
	private static final int SHARE_TYPE_QZONE = 2;

	private Tencent tencent;
	private Activity activity;
	private ShareInfoResult shareInfo;

	public QQZoneApi(String appId, Activity activity) {
		this.activity = activity;
		// The SDK instance is created once per QQZoneApi, from the app id and the file provider
		// authority, and is reused for every share.
		tencent = Tencent.createInstance(appId, activity,PPConstant.FILE_PROVIDER_AUTHORITY);
	}

	@Override
	public ShareResult doShare(final ShareInfoResult shareInfoResult, final ApiCallback callback) {
		shareInfo = shareInfoResult;
		return null;
	}

	@Override
	protected void notifyCallback(final ApiCallback callback, ShareResult shareResult) {
		final Bundle params = buildParams(shareInfo);
		// Result codes are 1 for success and 2 for cancel. An error gives 0, with a message chosen
		// from the SDK error code by getErrorStringRes. Warnings produce no result, so the
		// callback is not called for them.
		tencent.shareToQzone(activity, params, new IUiListener() {
			@Override
			public void onCancel() {
				postResult(callback, new ShareResult(2, "QQ空间分享已取消!"));
			}

			@Override
			public void onComplete(Object arg0) {
				postResult(callback, new ShareResult(1, "QQ空间分享成功!"));
			}

			@Override
			public void onError(UiError error) {
				postResult(callback, new ShareResult(0, activity.getString(getErrorStringRes(error.errorCode))));
			}

			@Override
			public void onWarning(int arg0) {
			}
		});
	}

	private void postResult(final ApiCallback callback, final ShareResult result) {
		// A null callback means the caller ignores the outcome, so the result is dropped.
		if (callback == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onShareResult(result);
			}
		});
	}

	private Bundle buildParams(ShareInfoResult result) {
		// A URL containing "&platform=" gets "2" appended, and the change is written back into the
		// ShareInfoResult itself.
		if (result.getTargetUrl()!=null && result.getTargetUrl().contains("&platform=")){
			result.setTargetUrl(result.getTargetUrl()+"2");
		}
		Bundle bundle = new Bundle();
		String title = result.getTitle();
		if (StringUtils.isEmpty(title)) {
			title = "佚名";
		}
		String targetUrl = result.getTargetUrl();

		// Types 0 and 1 insert the title into a template, and 3 keeps the title ("佚名" when empty).
		// Types 4, 6 and 8 use fixed texts, and any other type, e.g. 5, falls back to the
		// sign-success text.
		if (result.getShareType() == 0) {
			title = this.activity.getResources().getString(R.string.share_star_content_txt, title);
		} else if (result.getShareType() == 1) {
			title = this.activity.getResources().getString(R.string.share_box_content_txt, title);
		} else if (result.getShareType() == 3) {
			// 类型为3时保留原文案
		} else if (result.getShareType() == 4) {
			title = this.activity.getResources().getString(R.string.share_user_upgrade_txt);
		} else if (result.getShareType() == 6) {
			title = this.activity.getResources().getString(R.string.share_mobile_live_star_content_txt);
		} else if (result.getShareType() == 8) {
			title = this.activity.getResources().getString(R.string.share_apply_mobile_live_star_content_txt);
		} else {
			title = this.activity.getResources().getString(R.string.share_sign_success_txt);
		}

		String summary = getExtraSummary(result);
		if (!TextUtils.isEmpty(summary)) {
			title = summary;
		}
		// Reported on every buildParams call, before the SDK knows whether the share succeeds.
		BaseApi.reportShare(result, SensorsConfig.SharePlatformType.QQ_ZONE);
		String shareTitle;
		if (result.getShareType() == 6) {
				shareTitle = "开播啦！";
		}else{
			shareTitle = "缘圈";
		}
		// The SDK's title field gets a fixed heading, while the text built above goes into
		// summary. imageUrl is a one-element list holding the link URL.
		bundle.putString("title", shareTitle);
		bundle.putString("summary", title);
		bundle.putString("targetUrl", targetUrl);
		ArrayList<String> imgs = new ArrayList<String>();
		imgs.add(result.getLinkUrl());
		bundle.putStringArrayList("imageUrl", imgs);
		return bundle;
	}

	private String getExtraSummary(ShareInfoResult shareInfo) {

		return null;
	}

	@Override
	public String getPlatformName() {
		return "TENTCANT_QZONE_TOKEN";
	}

}
