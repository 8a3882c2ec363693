/*
 * Shows a list of country dialing codes and hands the one the user taps back to the calling
 * activity. onCreate attaches the adapter to the list and fills it through getPrefixCodeItemList.
 * That method prefers a JSON list cached under the "telephone_prefix_code" property and falls back
 * to a string-array resource when any step of that lookup yields nothing. Each entry is a map
 * keyed by KEY_COUNTRY, KEY_CODE and KEY_LENGHT. onItemClick copies those three values into the
 * result Intent and finishes.
 */
package com.welnotix.android.activity.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.adapter.TelephonePrefixCodeListAdapter;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>手机验证码区号activity<br>
 */
@NBSInstrumented
public class TelephonePrefixCodeActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
	/**
	 * Passed as the result code to setResult when an entry is picked, so the caller must test for
	 * this value.
	 */
	public final static int REQUEST_CODE = 1000;
	/**
	 * These keys name the fields of each entry map and also the Intent extras of the result, so
	 * the caller reads the extras with the same constants.
	 */
	public final static String KEY_COUNTRY = "country";
	public final static String KEY_CODE = "prefixcode";
	public final static String KEY_LENGHT = "length";

	public NBSTraceUnit _nbs_trace;

	private ListView listView;
	private TelephonePrefixCodeListAdapter adapter;
		@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telephone_prefix_code);

		// The adapter must exist before getPrefixCodeItemList runs, because both data paths call
		// adapter.setEntries.
		adapter = new TelephonePrefixCodeListAdapter(getApplicationContext());

		listView = (ListView) findViewById(R.id.list_view_country_prefix_code);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		getPrefixCodeItemList();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * isDefaultData stays true if any step fails: no properties, no JSON string, a null parse
	 * result or no "list" key. In that case the resource list is used instead. When the cached
	 * list is found, it is handed to the adapter as parsed, without checking what its elements
	 * contain.
	 */
	private void getPrefixCodeItemList() {
		Map<String, String> properties = Cache.getProperties();
		boolean isDefaultData = true;
		if (properties != null) {
			String jsonStr = properties.get("telephone_prefix_code");
			if (jsonStr != null) {
				Map<String, Object> map = JSONUtils.fromJson(jsonStr, new TypeToken<Map<String, Object>>() {
				}.getType());
				if (map != null) {
					ArrayList list = (ArrayList) map.get("list");
					if (list != null) {
						isDefaultData = false;
						adapter.setEntries(list);
					}

				}
			}

		}
		if (isDefaultData) {
			setdefaultdata();
		}

	}

	/**
	 * Each resource string is split on commas, and only items with exactly three parts are kept.
	 * For example, "X,86,11" becomes {country=X, prefixcode=86, length=11}, while a line with two
	 * or four parts is dropped.
	 */
	private void setdefaultdata() {
		String[] codeItems = getResources().getStringArray(R.array.country_telephone_prefix_code_array);

		ArrayList<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < codeItems.length; i++) {
			String[] Items = codeItems[i].split(",");
			if (Items.length == 3) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put(KEY_COUNTRY, Items[0]);
				item.put(KEY_CODE, Items[1]);
				item.put(KEY_LENGHT, Items[2]);
				datalist.add(item);
			}
		}
		adapter.setEntries(datalist);
	}

	
	/**
	 * The three reads share one try block. A missing key stops the reads at that point and leaves
	 * that value and the later ones as empty strings. A result is still returned and the screen
	 * closes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSActionInstrumentation.onItemClickEnter(view, position, this);
		Map<String, Object> item = (Map<String, Object>) adapter.getItem(position);
		String country_name = "";
		String phoneCode = "";
		String length = "";
		try {
			country_name = item.get(KEY_COUNTRY).toString();
			phoneCode = item.get(KEY_CODE).toString();
			length = item.get(KEY_LENGHT).toString();
		} catch (Exception e) {
		}
		Intent i = new Intent();
		i.putExtra(KEY_COUNTRY, country_name);
		i.putExtra(KEY_CODE, phoneCode);
		i.putExtra(KEY_LENGHT, length);
		setResult(REQUEST_CODE, i);
		finish();
		NBSActionInstrumentation.onItemClickExit();
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	/**
	 * Forwards each touch to the gesture tracer before normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		NBSGestureInstrument.dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The lifecycle overrides only wrap the superclass calls in tracing hooks and add no behaviour
	 * of their own.
	 */
	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
