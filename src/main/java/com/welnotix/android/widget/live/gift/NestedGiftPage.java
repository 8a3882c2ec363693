/*
 * Shows one page of the gift pager: a four-column grid over a gift list, with an empty view and at
 * most one highlighted selection. The page is inflated from a layout, and onFinishInflate wires
 * the grid and adapter, so setData, updateGifts and setEmptyViewText depend on it having run.
 * Selecting a gift, by tap or through setSelectGift, stores the gift and its position, saves its
 * ids to Preferences and broadcasts it. The adapter then redraws the highlighted cell from
 * selectedIndex. GiftViewPager sets the category id and offset and reads them to locate a
 * category's pages.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.adapter.SimpleBaseAdapter;
import com.welnotix.android.cloudapi.data.BagGift;
import com.welnotix.android.cloudapi.result.GiftListResult.Gift;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.modules.live.LiveModule;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.dialog.SendRedPacketDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class NestedGiftPage extends FrameLayout {

    /**
     * Holds either plain gifts or BagGift entries; null makes the adapter report zero items, so
     * the empty view shows.
     */
    private List<? extends Gift> gifts;
    private GiftAdapter adapter;
    private GridView grid;
    private View emptyLayout;
    private TextView emptyText;

    private long categoryId;

    /**
     * Position of this page among its category's pages, counted from 0.
     */
    private int offsetOfPage;

    /**
     * Position in gifts of the highlighted cell, -1 for none; the adapter compares each position
     * against it.
     */
    private int selectedIndex = -1;

    private Gift selectedGift;

    /**
     * Set when the adapter draws the selected cell and never reset by setData or clearSelection,
     * so it can still point to a view drawn for an earlier selection.
     */
    private View selectedView;

    public NestedGiftPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取选中礼物布局
     */
    public View getSelectedView() {
        return this.selectedView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.grid = (GridView) this.findViewById(R.id.gift_grid_view);

        this.emptyLayout = this.findViewById(R.id.gift_empty_layout);

        this.emptyText = (TextView) this.findViewById(R.id.gift_empty_text);

        this.grid.setNumColumns(GiftViewPager.GIFT_COLUMN_COUNT);
        this.grid.setAdapter(this.adapter = new GiftAdapter());
        // With an empty view set, the grid hides itself and shows emptyLayout whenever the adapter
        // count is 0.
        this.grid.setEmptyView(this.emptyLayout);

    }

    /**
     * Replaces the list and drops any selection, since positions in the old list no longer apply.
     */
    public void setData(List<? extends Gift> gifts) {
        this.gifts = gifts;

        this.selectedGift = null;
        this.selectedIndex = -1;

        this.adapter.notifyDataSetChanged();
    }

    /**
     * Ignores null. The selected position is kept, so the highlight stays at the same cell even if
     * a different gift now sits there.
     */
    public void updateGifts(List<? extends Gift> gifts) {
        if (gifts != null) {
            this.gifts = gifts;
            this.adapter.notifyDataSetChanged();
        }
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getCategoryId() {
        return this.categoryId;
    }

    public int getOffsetOfPage() {
        return this.offsetOfPage;
    }

    public void setOffsetOfPage(int offsetOfPage) {
        this.offsetOfPage = offsetOfPage;
    }

    public boolean containsGift(long giftId) {
        if (this.gifts == null) {
            return false;
        }
        if (this.gifts == null || this.gifts.size() == 0) {
            return false;
        }

        for (int index = 0; index < this.gifts.size(); index++) {
            if (giftId == this.gifts.get(index).getId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Selects only the first gift with a matching id; no match leaves all state untouched. The
     * Preferences keys hold the last chosen gift and category. ISSUE_GIFT_SELECT carries the id
     * and ISSUE_GIFT_REQUEST_FOCUS carries the gift object.
     */
    public void setSelectGift(long giftId) {
        if (this.gifts == null) {
            return;
        }
        for (int index = 0; index < this.gifts.size(); index++) {
            if (giftId == this.gifts.get(index).getId()) {
                this.selectedGift = this.gifts.get(index);
                this.selectedIndex = index;
                this.adapter.notifyDataSetChanged();

                Preferences.edit().putLong("send_gift_id", giftId).apply();
                Preferences.edit().putLong("send_category_id", this.categoryId).apply();

                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_SELECT, Long.valueOf(giftId));

                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_REQUEST_FOCUS, this.selectedGift);
                break;
            }
        }
    }

    /**
     * Redraws only when something was selected, avoiding needless grid refreshes when
     * clearOtherPageSelections visits every page.
     */
    public void clearSelection() {
        if (this.selectedGift != null || this.selectedIndex != -1) {
            this.selectedGift = null;
            this.selectedIndex = -1;
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the TextView found in onFinishInflate, so it can only be called on an inflated page.
     */
    public void setEmptyViewText(String emptyText) {
        this.emptyText.setText(emptyText);
    }

    public Gift getSelectedGift() {
        return this.selectedGift;
    }

    private class GiftAdapter extends SimpleBaseAdapter {

        @Override
        public int getCount() {
            return NestedGiftPage.this.gifts != null ? NestedGiftPage.this.gifts.size() : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Reuses the holder stored in the view's tag so recycled cells skip the view lookups.
            if (convertView == null) {
                convertView = View.inflate(NestedGiftPage.this.getContext(), R.layout.gift_item, null);
                convertView.setTag(holder = new ViewHolder(convertView));
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Gift gift = (Gift) NestedGiftPage.this.gifts.get(position);

            String imgUrlPath = gift.getPicUrl();

            // The selected cell shows its border and uses the preview image when one exists,
            // otherwise a repeating scale animation. Unselected cells clear the animation because
            // a recycled view may still be running one.
            if (position == NestedGiftPage.this.selectedIndex) {

                holder.borderView.setVisibility(View.VISIBLE);
                holder.borderView.setSelected(true);

                NestedGiftPage.this.selectedView = holder.giftImage;

                if (!StringUtils.isEmpty(gift.getPicPreUrl())) {
                    holder.giftImage.clearAnimation();
                    imgUrlPath = gift.getPicPreUrl();
                } else {
                    holder.giftImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.unlimited_scale));
                }
            } else {
                holder.borderView.setVisibility(View.INVISIBLE);
                holder.borderView.setSelected(false);
                holder.giftImage.clearAnimation();
            }

            ImageUtils.loadSized(holder.giftImage, imgUrlPath, Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.img_default_gift_bg);

            holder.nameText.setText(gift.getName());

            // The corner label image is shown only when the gift has a mark, and is kept invisible
            // rather than gone otherwise.
            if (!TextUtils.isEmpty(gift.getMarkApp())) {
                ImageUtils.loadSized(holder.labelImage, gift.getMarkApp(), Integer.MAX_VALUE, Integer.MAX_VALUE, com.faceunity.R.drawable.transparent);
                holder.labelImage.setVisibility(View.VISIBLE);
            } else {
                holder.labelImage.setVisibility(View.INVISIBLE);
            }

            if (LiveCommonData.isDarkPanelMode() || LiveCommonData.isDarkPanelStyle()) {
                holder.priceText.setTextColor(getResources().getColor(R.color.white_color_50));
            }

            // Bag entries with a positive count show "x N" and their bag price, or the experience
            // text for free gifts. Everything else shows the coin price with the currency unit.
            if (gift instanceof BagGift && ((BagGift) gift).getNum() > 0) {
                final BagGift bagGift = (BagGift) gift;
                holder.numText.setVisibility(View.VISIBLE);
                holder.numText.setText("x " + bagGift.getNum());

                if (LiveModule.isFreeGift(gift.getId())) {
                    holder.priceText.setText(getContext().getString(R.string.gift_exp_description));
                } else {
                    holder.priceText.setText(getContext().getString(R.string.bag_gift_price, gift.getCoinPrice()));
                }
            } else {
                holder.numText.setVisibility(View.INVISIBLE);
                holder.priceText.setText(gift.getCoinPrice() + getContext().getString(R.string.star_money));
            }

            // A new listener is set on each bind so it captures the gift now at this position.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    SendRedPacketDialog.IS_CLICK_SHOW = true;

                    NestedGiftPage.this.setSelectGift(gift.getId());

                    // The page is a direct child of the GiftViewPager, which holds the red packet
                    // ids used to decide whether the tap is tracked.
                    GiftViewPager giftViewPager = (GiftViewPager) getParent();
                    if (giftViewPager.isRedPacketGift(gift.getId())) {
                        //专属红包礼物神策埋点
                        SensorsAutoTrackUtils.getInstance().trackViewElement(v, "Atc052");
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return convertView;
        }

    }

    private final class ViewHolder {
        private LinearLayout background;
        private TextView priceText;
        private TextView nameText;
        private ImageView labelImage;
        private ImageView giftImage;
        private TextView numText;
        private View borderView;

        private ViewHolder(View convertView) {
            this.background = (LinearLayout) convertView.findViewById(R.id.gift_bg);
            this.priceText = (TextView) convertView.findViewById(R.id.gift_price);
            this.nameText = (TextView) convertView.findViewById(R.id.gift_name);
            this.labelImage = (ImageView) convertView.findViewById(R.id.gift_label);
            this.giftImage = (ImageView) convertView.findViewById(R.id.gift_image);
            this.numText = (TextView) convertView.findViewById(R.id.gift_num);
            this.borderView = convertView.findViewById(R.id.gift_item_border);
        }
    }
}
