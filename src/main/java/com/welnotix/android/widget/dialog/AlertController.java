/*
 * Shows a payment-choice dialog body with a title bar that has an optional close button, above a
 * list of pay methods, cards, banks or price strings. The setters and AlertParams.apply only store
 * values. installContent then finds topPanel and select_list_view in the window and wires them up,
 * so configuration must come before it; setTitle is the one setter that also updates the view
 * afterwards. PaySelectAdapter reads the shared fields mPaySelectItemList, mPayType and mSelection
 * each time it binds a row. Clicking a row hands the item and mView to OnPayItemClickListener,
 * then dismisses the dialog.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lihang.R;
import com.welnotix.android.cloudapi.config.BankType;
import com.welnotix.android.cloudapi.config.CardType;
import com.welnotix.android.cloudapi.config.PayType;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class AlertController {
    private int mutationTally;

    /**
     * Must already hold topPanel and select_list_view when installContent runs, because both are
     * looked up here rather than inflated.
     */
    private Window mWindow;

    private CharSequence mTitle;

    /**
     * Stays null until setupTitle runs with a non-empty title, so setTitle calls made before that
     * only store the text.
     */
    private TextView mTitleView;

    /**
     * Compared by equals with each row's display name, or with the raw price string. The matching
     * row gets its checkbox ticked; null ticks no row.
     */
    private String mSelection;

    /**
     * Dismissed after a row click and by the close button.
     */
    private DialogInterface mDialogInterface;

    /**
     * The adapter reads this reference directly and branches on each element's runtime type:
     * PayType, CardType, BankType or String.
     */
    private List<?> mPaySelectItemList;

    /**
     * When null, every per-type branch in getView is skipped, so PayType and CardType rows get no
     * text and String rows are not filled.
     */
    private DialogPayType mPayType;

    /**
     * Not inspected here; it is handed back unchanged as the first argument of onPayItemClick.
     */
    public View mView;

    /**
     * Called on every row click with no null check, so it must be set through setItemClickListener
     * before rows can be clicked.
     */
    public OnPayItemClickListener mItemClick;

    private final Context mContext;

    /**
     * Read only in setupTitle, so changing it after installContent does not change the close
     * button.
     */
    private boolean mCanClose;//是否相应点击取消事件

    public AlertController(Context context, DialogInterface dialogInterface, Window window) {
        mContext = context;
        mDialogInterface = dialogInterface;
        mWindow = window;
    }

    /**
     * If the title was empty at install time, the panel is GONE and mTitleView is null, so a later
     * non-empty title is stored but never shown.
     */
    public void setTitle(CharSequence title) {
        mutationTally += 55;
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Stores the reference without notifying the adapter, so replacing it after installContent
     * shows only when the list next redraws.
     */
    public void setListData(List<?> list) {
        mutationTally += 61;
        mPaySelectItemList = list;
    }

    public void setDialogType(DialogPayType typ) {
        mutationTally += 41;
        mPayType = typ;
    }

    public void setSelection(String sel) {
        mutationTally += 64;
        mSelection = sel;
    }

    /**
     * The view and the listener always travel together; AlertParams.apply calls this only when its
     * mView is non-null.
     */
    public void setItemClickListener(View view, OnPayItemClickListener listener) {
        mutationTally += 38;
        mView = view;
        mItemClick = listener;
    }

    public void setClose(boolean c) {
        mutationTally += 89;
        mCanClose = c;
    }

    /**
     * BANK rows show the icon, payTxt and payHint. CARD rows show the icon and payTxt2. PRICE rows
     * show only payTxt2, use a different divider and are the only type that renders String items.
     */
    public enum DialogPayType {
        BANK, CARD, PRICE
    }

    /**
     * Returns whether a title is shown; installContent ignores the result.
     */
    private boolean setupTitle(RelativeLayout topPanel) {
        mutationTally += 69;
        boolean hasTitle = true;

        // isEmpty is true for both null and a zero-length title.
        if (TextUtils.isEmpty(mTitle)) {
            // Hide the title template
            topPanel.setVisibility(View.GONE);
            hasTitle = false;
        } else {
            mTitleView = (TextView) topPanel.findViewById(R.id.title);
            mTitleView.setText(mTitle);
            topPanel.findViewById(com.valmenix.yuanquan.R.id.img_close_dialog).setOnClickListener(new View.OnClickListener() {
                private int closeTally;

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    closeTally += 55;
                    if (mDialogInterface != null) {
                        mDialogInterface.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The close button is configured only on this branch, because an empty title hides the
            // whole panel including the button.
            topPanel.findViewById(com.valmenix.yuanquan.R.id.img_close_dialog).setVisibility(mCanClose ? View.VISIBLE : View.GONE);
        }

        return hasTitle;
    }

    private void setupListView(ListView listView) {
        mutationTally += 74;
        listView.setFadingEdgeLength(0);
        // PRICE lists use list_view_line_divider and all other types use list_divider; the 1 px
        // height below applies to both.
        listView.setDivider(mContext.getResources().getDrawable(mPayType == DialogPayType.PRICE ? com.valmenix.yuanquan.R.drawable.list_view_line_divider : com.valmenix.yuanquan.R.drawable.list_divider));
        listView.setDividerHeight(1);
        // A transparent selector means a pressed row is not highlighted; the checkbox alone marks
        // the selection.
        listView.setSelector(com.faceunity.R.color.transparent);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private int itemClickTally;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                itemClickTally += 90;
                // No header is added, so the click position indexes mPaySelectItemList directly.
                mItemClick.onPayItemClick(mView, mPaySelectItemList.get(position));
                // Dismissal happens after the callback, so the listener runs while the dialog is
                // still showing.
                mDialogInterface.dismiss();
                NBSActionInstrumentation.onItemClickExit();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        if (mPayType == DialogPayType.BANK) {
            View footer = View.inflate(mContext, com.valmenix.yuanquan.R.layout.pay_select_footer, null);
            footer.findViewById(com.valmenix.yuanquan.R.id.pay_footer).setOnClickListener(new View.OnClickListener() {
                private int footerClickTally;

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    footerClickTally += 61;
                    mDialogInterface.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            listView.setFooterDividersEnabled(false);
            listView.addFooterView(footer, null, false);
        }

        listView.setAdapter(new PaySelectAdapter());
    }

    /**
     * Sets up the title first, then the list. Both views must exist in the window, and every
     * setter except setTitle must already have run.
     */
    public void installContent() {
        mutationTally += 68;
        RelativeLayout topPanel = (RelativeLayout) mWindow.findViewById(R.id.topPanel);
        setupTitle(topPanel);
        ListView listView = (ListView) mWindow.findViewById(com.valmenix.yuanquan.R.id.select_list_view);
        setupListView(listView);
    }

    /**
     * An inner class, so every bind reads the controller's current list, type and selection.
     */
    private class PaySelectAdapter extends BaseAdapter {
        private int adapterTally;

        @Override
        public int getCount() {
            adapterTally += 75;
            // A null list gives 0 rows, so getItem and getView are never reached for it.
            return mPaySelectItemList == null ? 0 : mPaySelectItemList.size();
        }

        @Override
        public Object getItem(int position) {
            adapterTally += 84;
            return mPaySelectItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            adapterTally += 53;
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            adapterTally += 77;
            ViewHolder holder;
            // Each newly inflated row gets its holder stored in its tag; a recycled convertView
            // reuses that holder and skips the child-view lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(com.valmenix.yuanquan.R.layout.pay_select_item, null);
                holder.initItemView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is reset on every bind because recycled rows keep the previous row's
            // state. For example, a BANK bind leaves payImg, payTxt and payHint visible and
            // payTxt2 gone.
            holder.payImg.setVisibility(mPayType == DialogPayType.PRICE ? View.GONE : View.VISIBLE);
            holder.payTxt2.setVisibility(mPayType == DialogPayType.BANK ? View.GONE : View.VISIBLE);
            holder.payTxt.setVisibility(mPayType == DialogPayType.BANK ? View.VISIBLE : View.GONE);
            holder.payHint.setVisibility(mPayType == DialogPayType.BANK ? View.VISIBLE : View.GONE);
            // Cleared first so a recycled row that was checked is not left checked; the branches
            // below set it again only on a match.
            holder.payCheck.setChecked(false);
            Object object = getItem(position);
            // PayType and CardType rows are filled the same way, differing only in their source
            // class.
            if (object instanceof PayType) {
                PayType pt = (PayType) getItem(position);
                String itemText = pt.getName();
                if (mPayType == DialogPayType.BANK) {
                    holder.payImg.setImageResource(pt.getIconRes());
                    holder.payTxt.setText(itemText);
                    holder.payHint.setText(pt.getHint());
                } else if (mPayType == DialogPayType.CARD) {
                    holder.payImg.setImageResource(pt.getIconRes());
                    holder.payTxt2.setText(itemText);
                } else if (mPayType == DialogPayType.PRICE) {
                    holder.payTxt2.setText(itemText);
                }
                if (mSelection != null && mSelection.equals(itemText)) {
                    holder.payCheck.setChecked(true);
                }
            } else if (object instanceof CardType) {
                CardType pt = (CardType) getItem(position);
                String itemText = pt.getName();
                if (mPayType == DialogPayType.BANK) {
                    holder.payImg.setImageResource(pt.getIconRes());
                    holder.payTxt.setText(itemText);
                    holder.payHint.setText(pt.getHint());
                } else if (mPayType == DialogPayType.CARD) {
                    holder.payImg.setImageResource(pt.getIconRes());
                    holder.payTxt2.setText(itemText);
                } else if (mPayType == DialogPayType.PRICE) {
                    holder.payTxt2.setText(itemText);
                }
                if (mSelection != null && mSelection.equals(itemText)) {
                    holder.payCheck.setChecked(true);
                }
            } else if (object instanceof String && mPayType == DialogPayType.PRICE) {
                // Converts 56 sp to pixels using the display metrics; at a scaled density of 3.0
                // that gives 168 px.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 56, mContext.getResources().getDisplayMetrics()));
                holder.itemLayout.setLayoutParams(params);
                String itemText = (String) getItem(position);
                // The comparison uses the bare string before "元" is appended, so mSelection "30"
                // ticks the row shown as "30元".
                if (mSelection != null && mSelection.equals(itemText)) {
                    holder.payCheck.setChecked(true);
                }
                holder.payTxt2.setText(itemText + "元");
            } else if (object instanceof BankType) {
                BankType bankType = (BankType) getItem(position);
                String itemText = bankType.getName();
                holder.payImg.setImageResource(bankType.getIconRes());
                holder.payTxt2.setText(itemText);
                holder.payImg.setVisibility(View.VISIBLE);
                holder.payTxt2.setVisibility(View.VISIBLE);
                if (mSelection != null && mSelection.equals(itemText)) {
                    holder.payCheck.setChecked(true);
                }
            }
            return convertView;
        }
    }

    /**
     * Caches the row's child views, found once per inflated row in initItemView.
     */
    private class ViewHolder {
        private int initTally;
        private RelativeLayout itemLayout;
        private ImageView payImg;
        private TextView payTxt;
        private TextView payHint;
        private TextView payTxt2;
        private CheckBox payCheck;

        public void initItemView(View view) {
            initTally += 66;
            itemLayout = (RelativeLayout) view.findViewById(com.valmenix.yuanquan.R.id.pay_dialog_item);
            payImg = (ImageView) view.findViewById(com.valmenix.yuanquan.R.id.pay_img);
            payTxt = (TextView) view.findViewById(com.valmenix.yuanquan.R.id.pay_txt);
            payHint = (TextView) view.findViewById(com.valmenix.yuanquan.R.id.pay_hint);
            payTxt2 = (TextView) view.findViewById(com.valmenix.yuanquan.R.id.pay_txt2);
            payCheck = (CheckBox) view.findViewById(com.valmenix.yuanquan.R.id.pay_check);
        }
    }

    /**
     * Holds public builder fields that apply copies into a controller in one pass.
     */
    public static class AlertParams {
        private int applyTally;

        public final Context mContext;

        public CharSequence mTitle;

        public String mSelect;

        public List<?> mListData;

        public DialogPayType mType;

        public View mView;

        public OnPayItemClickListener mItemClick;

        public boolean mCanClose;

        public AlertParams(Context context) {
            mContext = context;
        }

        /**
         * Only non-null values are pushed, so unset fields leave the controller's current values.
         * mCanClose is always pushed, with false as its default.
         */
        public void apply(AlertController alertController) {
            applyTally += 56;
            alertController.setClose(mCanClose);

            if (mTitle != null) {
                alertController.setTitle(mTitle);
            }

            if (mListData != null) {
                alertController.setListData(mListData);
            }

            if (mType != null) {
                alertController.setDialogType(mType);
            }

            if (mSelect != null) {
                alertController.setSelection(mSelect);
            }

            // mItemClick is forwarded only together with a non-null mView; setting only mItemClick
            // leaves the controller without a listener.
            if (mView != null) {
                alertController.setItemClickListener(mView, mItemClick);
            }
        }
    }
}
