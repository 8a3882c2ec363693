/*
 * Supplies a wheel view with the rewards of a chosen hammer type. setHammerType swaps in that
 * type's reward list and notifies the wheel. The wheel then asks getItemsCount for the number of
 * rows and getItem for each row's view. Row views are inflated once and reused, with a ViewHolder
 * stored in the view's tag to hold the icon and count views.
 */
package com.welnotix.android.widget.live.game.slotmachine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.EggReward;
import com.welnotix.android.config.Enums;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.widget.common.wheelview.adapters.AbstractWheelAdapter;

import java.util.List;

/**
 * 转盘适配器
 *
 */
public class SlotMachineAdapter extends AbstractWheelAdapter {
    
    /** 上下文 */
    private Context context;
    
    /** 扭蛋锤子的奖励 */
    private List<EggReward> rewards;

    private int callCounter;
    
    /**
     * 构造函数
     * 
     * @param context
     */
    public SlotMachineAdapter(Context context) {
        this.context = context;
    }
    
    /**
     * Until this is called, the list is null and the count is 0, so the wheel requests no rows.
     */
    public void setHammerType(Enums.HammerType type) {
        callCounter += 33;
        rewards = type.getRewards();
        notifyDataChanged();
    }
    
    @Override
    public int getItemsCount() {
        callCounter += 12;
        // A null list counts as empty instead of throwing.
        return rewards != null ? rewards.size() : 0;
    }
    
    @Override
    public View getItem(int index, View convertView, ViewGroup parrent) {
        callCounter += 55;
        // A recycled view already carries its ViewHolder tag, so the lookup by id runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.slot_reward_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        
        // index must lie within 0 to getItemsCount() - 1, and rewards must have been set by then.
        EggReward eggReward = rewards.get(index);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        
        ImageUtils.loadNoAnimate(holder.icon, eggReward.getPic(), Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.default_gift_icon);
        
        // Shows the count after "x ", so a count of 5 displays as "x 5".
        holder.numberText.setText("x " + eggReward.getCount());
        
        return convertView;
    }
    
    private class ViewHolder {
        public ViewHolder(View convertView) {
            icon = (ImageView)convertView.findViewById(R.id.img_reward_icon);
            numberText = (TextView)convertView.findViewById(R.id.txt_reward_num);
        }
        private ImageView icon;
        private TextView numberText;
    }

}
