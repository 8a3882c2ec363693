/*
 * Places every screen's content under a shared title bar. onCreate inflates a root LinearLayout
 * that holds the bar, wraps the bar in an ActionBarController, copies the activity title into it
 * and installs a debounced back handler. All setContentView overloads go through buildContentView,
 * which appends the content to that root only while the bar is visible. Subclasses must therefore
 * run super.onCreate before setContentView, and must call hideActionBar before setContentView if
 * the content should replace the root.
 */
package com.welnotix.android.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.BaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 自定义titleBar
 */
public class ActionBarActivity extends BaseActivity {

	protected ActionBarController mActionBarController;

	protected LinearLayout mRootView;

	/**
	 * Time in milliseconds of the last accepted back click; zero until the first one, which lets
	 * the first click always pass.
	 */
	private long mPrewClickBackTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mRootView = (LinearLayout) View.inflate(this, R.layout.activity_actionbar, null);
		View actionBar = mRootView.findViewById(R.id.action_bar_controller);
		mActionBarController = ActionBarController.wrap(actionBar);

		mActionBarController.setTitle(getTitle());

		mActionBarController.getBackView().setOnClickListener(new View.OnClickListener() {
			@Override
			public synchronized void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v);
				// 500ms 内重复点击返回不处理
				if (mPrewClickBackTime > 0 && System.currentTimeMillis() - mPrewClickBackTime < 500) {
					NBSActionInstrumentation.onClickEventExit();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}

				mPrewClickBackTime = System.currentTimeMillis();
				//收集关键信息
				String that = ActionBarActivity.this.toString();
				Long time = System.currentTimeMillis();
				String info = time + ": " + that;
				String userData;
				// The previous M08 value is moved into M07 before M08 is overwritten, so the last
				// two accepted back clicks stay recorded.
				userData = CrashReport.getUserData(getBaseContext(), "M08");
				if (userData != null) {
					CrashReport.putUserData(getBaseContext(), "M07", userData);
				}
				CrashReport.putUserData(getBaseContext(), "M08", info);

				onBackPressed();
				NBSActionInstrumentation.onClickEventExit();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

	}

	@Override
	public void setContentView(int layoutResId) {
		// Inflating with a null parent drops the layout's root layout params; buildContentView
		// then gives the content MATCH_PARENT in both directions.
		super.setContentView(buildContentView(getLayoutInflater().inflate(layoutResId, null)));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(buildContentView(view));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// When the bar is visible, params apply to the root container, not to the given view.
		super.setContentView(buildContentView(view), params);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The controller ignores a null title, so the bar keeps its previous text in that case.
		mActionBarController.setTitle(title);
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		mActionBarController.setTitleResId(titleId);
	}

	protected View buildContentView(View contentView) {
		// Each call appends another child to the root, so calling setContentView twice with the
		// bar visible stacks both contents below it.
		if (mActionBarController.isViewSwitcherVisible()) {
			if (contentView != null) {
				mRootView.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			return mRootView;
		} else {
			return contentView;
		}
	}

	/**
	 * 隐藏默认的ActionBar
	 */
	public void hideActionBar() {
		mActionBarController.setViewSwitcherVisible(false);
	}

	/**
	 * 显示默认的ActionBar
	 */
	public void showActionBar() {
		mActionBarController.setViewSwitcherVisible(true);
	}

	/**
	 * 获取当前ActionBar控制器
	 */
	public ActionBarController getActionBarController() {
		return mActionBarController;
	}

	/**
	 * 获得全局View的容器
	 */
	protected final View getRootView() {
		return mRootView;
	}

	public void setTitleBold() {
		mActionBarController.setTitleBold();
	}

	public void setTitleSize(int sp) {
		mActionBarController.setTitleSize(sp);
	}

}
