/*
 * Lists country names with their dialing prefixes, one row per map entry keyed by "country" and
 * "prefixcode". setEntries swaps in the caller's list, or empties the current one on null, and
 * refreshes the view. getView recycles rows through a ViewHolder kept in the view tag.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 国家代码Adapter
 */
public class TelephonePrefixCodeListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so later changes to the caller's list show up here, but only after the
	 * next refresh.
	 */
	ArrayList<Map<String, Object>> entries;

	public TelephonePrefixCodeListAdapter(Context context) {
		super();
		this.context = context;
		this.entries = new ArrayList<Map<String, Object>>();
	}

	public void setEntries(ArrayList<Map<String, Object>> entries) {
		if (entries != null) {
			this.entries = entries;
		} else {
			this.entries.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder viewHolder = null;
		 if (convertView == null) {
			 viewHolder = new ViewHolder();
			 convertView = View.inflate(context, R.layout.list_item_prefix_code, null);
			 viewHolder.findViews(convertView);
			 convertView.setTag(viewHolder);
		 } else {
			 viewHolder = (ViewHolder) convertView.getTag();
		 }

		 // Both keys must be present with non-null values, or toString throws.
		 String country = entries.get(position).get("country").toString();
		 String prefixCode = entries.get(position).get("prefixcode").toString();
		 // An empty value leaves that TextView's current text as it is.
		 if (!StringUtils.isEmpty(country)) {
			 viewHolder.countryView.setText(country);
		 }
		 if (!StringUtils.isEmpty(prefixCode)) {
		 	// Shown with a leading "+", so the prefix "86" is displayed as "+86".
		 	viewHolder.prefixCodeView.setText("+" + prefixCode);
		 }

		return convertView;
	}

	class ViewHolder {
		private TextView countryView;
		private TextView prefixCodeView;

		public void findViews(View view) {
			this.countryView = (TextView) view.findViewById(R.id.textView_item_country);
			this.prefixCodeView = (TextView) view.findViewById(R.id.textView_item_prefix_code);
		}
	}
}
