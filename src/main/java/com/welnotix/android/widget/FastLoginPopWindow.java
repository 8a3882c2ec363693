/*
 * Shows a dropdown of saved login records, each row with an avatar, a nickname and a clear button.
 * Callers first call update(), which loads the list from Cache.getLoginInfos(), then call
 * showPopup. showPopup shows the window below an anchor only when the list is non-empty, sizing
 * its height to the row count. Tapping a row hands that LoginInfo to itemSelectListener and
 * dismisses. The clear button opens a confirm dialog that removes the record, writes the list back
 * to Cache and closes the popup once nothing is left. Every dismiss reports to dismissListener,
 * and the NBSActionInstrumentation and SensorsDataAutoTrackHelper calls bracket and track each
 * click.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.adapter.SimpleBaseAdapter;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class FastLoginPopWindow extends PopupWindow {
    /**
     * Checked in showPopup and used to build the delete dialog.
     */
    private Context context;

    private ListView listView;
    /**
     * Null until update() runs; the adapter, the row click handler and the delete confirmation all
     * read and change this same list.
     */
    private List<LoginInfo> loginList;

    private OnItemSelectListener itemSelectListener;// 选中某一项登录记录
    /**
     * Called without a null check on every dismiss, so it must be non-null.
     */
    private OnWindowDismissListener dismissListener;

    public FastLoginPopWindow(Context context, OnItemSelectListener itemSelectListener, OnWindowDismissListener dismissListener) {
        super(context);

        this.context = context;
        View view = View.inflate(context, R.layout.fast_login_list_view, null);
        setContentView(view);
        listView = (ListView) view.findViewById(R.id.listView);
        // Fixed width of 310 in DisplayUtils auto-size units, with a height that wraps until
        // adjustHeight decides otherwise.
        setWidth(DisplayUtils.toAutoSizePixels(310));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Focusable, outside-touchable and given a background, so a touch outside the popup
        // dismisses it; the popup never asks for the soft keyboard.
        setFocusable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);

        this.itemSelectListener = itemSelectListener;
        this.dismissListener = dismissListener;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The size check guards against a position that is no longer in the list after
                // deletions.
                if (loginList != null && loginList.size() > position) {
                    LoginInfo info = loginList.get(position);
                    if (info != null && FastLoginPopWindow.this.itemSelectListener != null) {
                        FastLoginPopWindow.this.itemSelectListener.onItemSelected(info);
                    }
                }
                // Dismisses on every row click, even when no selection was delivered.
                dismiss();
                NBSActionInstrumentation.onItemClickExit();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // The adapter field's initializer runs before this constructor body, so adapter is already
        // set here.
        listView.setAdapter(adapter);
    }

    private SimpleBaseAdapter adapter = new SimpleBaseAdapter() {
        @Override
        public int getCount() {
            // With no list loaded the count is 0, so nothing is bound before update().
            return loginList != null ? loginList.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_fast_login_item, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }

            final ViewHolder holder = (ViewHolder) convertView.getTag();

            // Hides the divider under the last row only.
            if (position == loginList.size() - 1) {
                holder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

            final LoginInfo info = loginList.get(position);

            // The avatar URL and nickname both come from getData_2() of the record's user-info
            // result.
            ImageUtils.loadWithPlaceholder(holder.headImage, info.getUserInfoResult().getData_2().getPicUrl(),
                    R.drawable.default_user_bg);

            holder.nameText.setText(info.getUserInfoResult().getData_2().getNickName());

            // The listener is replaced on every bind, so a recycled row deletes the record it now
            // shows.
            holder.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    confirmDelete(info);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
    };

    @Override
    public void update() {
        // 更新登录list
        loginList = Cache.getLoginInfos();
        adapter.notifyDataSetChanged();
    }

    private void adjustHeight() {
        // With 6 or more records the height is capped at 226 auto-size units and the list scrolls;
        // 5 records wrap their content.
        if (loginList.size() >= 6) {
            setHeight(DisplayUtils.toAutoSizePixels(226));
        } else {
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void dismiss() {
        // The listener is notified before the window closes, always with true; this also runs when
        // a row click or the last deletion calls dismiss().
        dismissListener.onWindowDismiss(true);
        super.dismiss();
    }

    public void showPopup(View parent) {
        // Returns without showing when CheckUtils rejects the context.
        if (!CheckUtils.isContextValid(context)) {
            return;
        }
        // Nothing is shown unless update() has loaded at least one record.
        if (loginList != null && loginList.size() > 0) {
            adjustHeight();
            // Drops the popup 5 auto-size units below the anchor.
            showAsDropDown(parent, 0, DisplayUtils.toAutoSizePixels(5));
        }
    }

    private void confirmDelete(LoginInfo info) {
        StandardDialog dialog = new StandardDialog(context);
        dialog.setMainContent("您确定删除账号（" + info.getUserInfoResult().getData_2().getNickName() + "）的记录吗？");
        dialog.setConfirmTextRes(R.string.delete);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The record is removed from the shared list, and that list is then saved back as
                // the cached login records.
                loginList.remove(info);
                Cache.setLoginInfos(loginList);

                // getCount reads the list after removal; an empty list closes the popup, otherwise
                // the height is re-evaluated and the rows refreshed.
                if (adapter.getCount() == 0) {
                    dismiss();
                } else {
                    adjustHeight();
                    adapter.notifyDataSetChanged();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Caches row subviews on the row's tag; the row root is cast to RoundRelativeLayout.
     */
    private class ViewHolder {
        private RoundRelativeLayout container;
        private ImageView headImage;
        private TextView nameText;
        private View clearButton;
        private View bottomLine;

        public ViewHolder(View view) {
            this.container = (RoundRelativeLayout) view;
            this.headImage = (ImageView) view.findViewById(R.id.img_fast_login_item_head);
            this.nameText = (TextView) view.findViewById(R.id.txt_fast_login_name);
            this.clearButton = view.findViewById(R.id.img_clear_fast_login_item);
            // This id is looked up through another package's R class, unlike the others.
            this.bottomLine = view.findViewById(com.faceunity.R.id.bottomLine);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(LoginInfo info);
    }

    public interface OnWindowDismissListener {
        /**
         * This class always passes true.
         */
        void onWindowDismiss(boolean isDismissed);
    }
}
