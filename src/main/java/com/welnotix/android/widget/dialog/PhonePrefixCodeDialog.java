/*
 * Shows a bottom-anchored dialog that lists country telephone prefix codes and reports the picked
 * one through CallBack. The list comes from the cached "telephone_prefix_code" property when it
 * parses to a map holding a "list". Otherwise it is built from a bundled string array. Tapping a
 * row sends its map to onSelectCode and then dismisses the dialog. Every dismissal, whether by
 * row, close control or otherwise, ends in onDismiss.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.valmenix.yuanquan.R;
import com.welnotix.android.adapter.TelephonePrefixCodeListAdapter;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class PhonePrefixCodeDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private CallBack mCallBack;
    private ListView listView;
    private TelephonePrefixCodeListAdapter adapter;
    /**
     * Map keys for each list entry; the default data fills exactly these three keys, with all
     * values as strings.
     */
    public static final String KEY_LENGHT = "length";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_CODE = "prefixcode";


    public PhonePrefixCodeDialog(Context context, final CallBack callBack) {
        // Full-width, content-height layout anchored at the bottom of the screen.
        super(context, R.layout.phone_prefix_code_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Dims whatever is behind the dialog to half strength.
        params.dimAmount = 0.5f;
        window.setAttributes(params);


        this.mCallBack = callBack;
        this.mContext = context;
        findViewById(R.id.Atc019b001).setOnClickListener(this);
        findViewById(R.id.im_close).setOnClickListener(this);
        // The adapter is attached before getPrefixCodeItemList runs, so setEntries fills the list
        // the user already sees.
        adapter = new TelephonePrefixCodeListAdapter(context);
        listView = (ListView) findViewById(R.id.list_prefix_code);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        getPrefixCodeItemList();
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reads mCallBack when the dialog is dismissed, not at construction, so a callback
                // swapped in through setCallBack is the one told.
                if (null != mCallBack) {
                    mCallBack.onDismiss();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        int id = view.getId();
        // Both the Atc019b001 view and the close icon only dismiss the dialog. Dismissing still
        // reaches CallBack.onDismiss through the listener set in the constructor.
        if (id == R.id.Atc019b001) {
            this.dismiss();
        } else if (id == R.id.im_close) {
            this.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    //获取电话前缀码配置列表
    private void getPrefixCodeItemList() {
        Map<String, String> property = Cache.getProperties();
        boolean setDefault = true;
        if (null != property) {
            // Any null along the way (no properties, no key, unparsable JSON, no "list") leaves
            // setDefault true. A present but empty list still counts as usable and shows no rows.
            String prefixCodeString = property.get("telephone_prefix_code");
            if (null != prefixCodeString) {
                Map<String, Object> listMap = JSONUtils.fromJson(prefixCodeString, new TypeToken<Map<String, Object>>() {
                }.getType());
                if (null != listMap) {
                    ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) listMap.get("list");
                    if (null != list) {
                        setDefault = false;
                        adapter.setEntries(list);
                    }

                }
            }

        }

        // fall back to the bundled country list when no cached configuration is usable
        if (setDefault) {
            setdefaultdata();
        }
    }

    private void setdefaultdata() {
        String[] countries = mContext.getResources().getStringArray(R.array.country_telephone_prefix_code_array);
        String[] countryItem;
        ArrayList<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < countries.length; i++) {
            // Entries must split into exactly three comma-separated parts, or they are skipped.
            // For example, "A,+00,9" becomes country "A", prefixcode "+00" and length "9".
            // "A,+00," yields only two parts because split drops trailing empty strings, so it is
            // skipped.
            countryItem = countries[i].split(",");
            if (countryItem.length != 3) {
                continue;
            }
            Map<String, Object> item = new HashMap<String, Object>();
            item.put(KEY_COUNTRY, countryItem[0]);
            item.put(KEY_CODE, countryItem[1]);
            item.put(KEY_LENGHT, countryItem[2]);
            datas.add(item);
        }
        adapter.setEntries(datas);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // The click is reported as element "Atc019l" followed by the position formatted with the
        // pattern "000".
        final String trueElementId = StringUtils.formatNumber("000", position);
        JSONObject properties = new JSONObject();
        try {
            properties.put("$element_id", "Atc019l" + trueElementId);
        } catch (Exception e) {
        }
        SensorsAutoTrackUtils.getInstance().trackAppClick(view, properties);
        // The adapter's entry for the row is cast back to the map shape used by both data sources.
        Map<String, Object> item = (Map<String, Object>) adapter.getItem(position);
        if (null != mCallBack) {
            mCallBack.onSelectCode(item);
        }
        // onSelectCode runs before dismiss(), so a caller always sees the selection before
        // onDismiss.
        this.dismiss();
        NBSActionInstrumentation.onItemClickExit();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }


    public interface CallBack {
        public void onSelectCode(Map<String, Object> code);

        public void onDismiss();
    }

    public CallBack getCallBack() {
        return mCallBack;
    }

    public void setCallBack(CallBack callback) {
        this.mCallBack = callback;
    }

}
