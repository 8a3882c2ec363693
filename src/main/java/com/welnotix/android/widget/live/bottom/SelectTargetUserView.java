/*
 * Shows a horizontal strip of users a message or gift can go to and reports the tapped one to a
 * listener. In chat mode the list starts with an id-0 "everyone" entry. setTargetList or
 * setGiftTargetList fill targetList. addChatUser and addTarget then select one user and usually
 * move it to slot 1. resetToAll swaps the list for the single everyone entry, and a later
 * addTarget puts the saved users back. The mutators and the adapter share targetList and
 * selectedIndex, so every change ends with notifyDataSetChanged; the adapter is attached in
 * onFinishInflate, after initView has bound the child views.
 */
package com.welnotix.android.widget.live.bottom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmenix.yuanquan.R;
import com.welnotix.android.GlideApp;
import com.welnotix.android.adapter.SimpleBaseAdapter;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.theme_manager.OnThemeChangeObserver;
import com.welnotix.android.theme_manager.ThemeEnum;
import com.welnotix.android.widget.HorizontalListView;
import com.welnotix.android.widget.common.RoundImageView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@NBSInstrumented
public class SelectTargetUserView extends LinearLayout
        implements View.OnClickListener, OnDataChangeObserver, OnThemeChangeObserver {

    @BindView(R.id.id_select_target_list)
    HorizontalListView mSelectTargetList;

    @BindView(R.id.id_select_user_hint)
    TextView mHintView;

    /**
     * Rows the adapter draws; in chat mode index 0 is the id-0 everyone entry, in gift mode it
     * holds only what setGiftTargetList was given.
     */
    private List<To> targetList = new ArrayList<>();
    // Targets saved while only the "everyone" entry is shown
    private List<To> backupList = new ArrayList<>();
    /**
     * True while resetToAll has replaced the list with the lone everyone entry, so a repeated
     * resetToAll cannot overwrite backupList with that one-entry list.
     */
    private boolean showingAllOnly = false;
    /**
     * Set by setGiftTargetList and not cleared anywhere here; it turns nicknames white and picks
     * which tracking event a tap reports.
     */
    private boolean giftMode = false;

    /**
     * Row drawn with the selected background; every getView compares its position against it.
     */
    private int selectedIndex = 0;

    public interface OnTargetUserSelect {
        void onUserSelected(To userInfo);
    }

    private OnTargetUserSelect listener;

    private BaseAdapter adapter = new SimpleBaseAdapter() {

        @Override
        public int getCount() {
            return targetList != null ? targetList.size() : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = getContext();
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.target_user_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (targetList != null) {
                To userInfo = targetList.get(position);

                    // Id 0 marks the everyone entry, which gets a fixed icon instead of a loaded
                    // picture.
                    if (userInfo.getId() == 0) {
                        holder.headIcon.setImageResource(R.drawable.default_all_person_icon);
                    } else {
                        String pic = userInfo != null ? userInfo.getPic() : null;
                        // Activity.isDestroyed exists only from API 17, and Glide rejects loads
                        // tied to a destroyed activity, so on newer devices the load is skipped
                        // once the host activity is gone.
                        if(Build.VERSION.SDK_INT >= 17) {
                            Activity activity = ActivityManager.getActivityFromContext(context);
                            if (activity != null && !activity.isDestroyed()) {
                                loadHeadIcon(context, holder, pic);
                            }
                        } else {
                            loadHeadIcon(context, holder, pic);
                        }
                    }

                    holder.nickName.setText(userInfo.getNickName());

                    if (userInfo.ismStarFlag()) {
                        holder.starFlag.setVisibility(VISIBLE);
                    } else {
                        holder.starFlag.setVisibility(GONE);
                    }
            }

            // The listener is set on every bind because it captures this row's position. A tap
            // selects the row and redraws all rows so only it has the selected background. It then
            // informs the listener and tags the view for analytics.
            convertView.findViewById(R.id.target_item_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onUserSelected(targetList.get(position));
                    }
                    if (giftMode) {
                        long userId = targetList.get(position).getId();
                        // A real id becomes a label with a leading space, e.g. 123 gives " 123";
                        // id 0 uses the everyone label.
                        String label = (userId != 0) ? (" " + userId) : "所有人";
                        SensorsAutoTrackUtils.getInstance().setViewElementProperties(v, "Atc022b002", label);
                    } else {
                        long userId = targetList.get(position).getId();
                        String label = (userId != 0) ? (" " + userId) : "所有人";
                        if (targetList.get(position).ismStarFlag()) {
                            SensorsAutoTrackUtils.getInstance().setViewElementProperties(v, "Atc023b003", label);
                        } else {
                            SensorsAutoTrackUtils.getInstance().setViewElementProperties(v, "Atc023b002", label);
                        }
                    }
                }
            });

            // Set on every bind, not only on selection, because recycled rows keep the background
            // of whatever row they showed before.
            if (selectedIndex == position) {
                convertView.findViewById(R.id.target_item_layout).setBackgroundResource(R.drawable.target_user_item_bg_1);
            } else {
                convertView.findViewById(R.id.target_item_layout).setBackgroundResource(R.drawable.target_user_item_bg_0);
            }

            if (giftMode) {
                holder.nickName.setTextColor(getResources().getColor(com.faceunity.R.color.white));
            }
            return convertView;
        }

        // Starts an image load of pic into the row's round head icon, with default_img passed to
        // the request builder.
        private void loadHeadIcon(Context context, ViewHolder holder, String pic) {
            GlideApp.with(context).load(pic).placeholder(R.drawable.default_img).centerCrop().into(holder.headIcon);
        }

        final class ViewHolder {
            private RoundImageView headIcon;
            private RoundImageView starFlag;
            private TextView nickName;
            private LinearLayout itemLayout ;


            ViewHolder(View view) {
                headIcon = view.findViewById(R.id.id_head_icon);
                starFlag = view.findViewById(R.id.star_flag);
                nickName = view.findViewById(R.id.nick_name);
                itemLayout = view.findViewById(R.id.target_item_layout);
            }
        }
    };

    private Context context;

    /**
     * Children are inflated right away, but the adapter is only attached in onFinishInflate.
     */
    public SelectTargetUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops CommandCenter from delivering to this view once it leaves the window.
        CommandCenter.getInstance().unregister(this);
    }

    /**
     * Rebuilds the chat list as a fresh everyone entry followed by the given users; selectedIndex
     * is left unchanged, so it now points at whichever user sits at that position.
     */
    public void setTargetList(List<To> targetList) {
        if (this.targetList.size() > 0) {
            this.targetList.clear();
        }
        showingAllOnly = false;
        backupList.clear();
        To to = new To();
        to.setNickName("所有人");
        to.setType(UserRole.NORMAL_USER.value());
        to.setId(0);
        this.targetList.add(to);
        this.targetList.addAll(targetList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Finds the user by id, appending a new entry if none matches, then moves it to slot 1 just
     * after everyone and selects it. Example: [all, A, B, C] with C gives [all, C, A, B] and
     * selectedIndex 1. Nothing happens on an empty list.
     */
    public void addChatUser(ChatUserInfo userInfo) {
        To to = new To();
        to.setId(userInfo.getId());
        to.setNickName(userInfo.getName());
        to.setType(UserRole.NORMAL_USER.value());
        to.setPic(userInfo.getUserPic());

        if (targetList.size() > 0) {
            showingAllOnly = false;
            // Stays true only when no existing entry has the same id.
            boolean hasChatted = true;

            for (int i = 0; i < targetList.size(); i++) {
                if (userInfo.getId() == targetList.get(i).getId()) {
                    selectedIndex = i;
                    hasChatted = false;
                    break;
                }
            }
            if (hasChatted) {
                targetList.add(to);
                selectedIndex = targetList.size() - 1;
            }

            if (targetList.size() > 1) {
                moveItem(targetList, selectedIndex, 1);
                selectedIndex = 1;
            }

            adapter.notifyDataSetChanged();
            // Scrolls the strip so the chosen user is visible.
            mSelectTargetList.setSelection(selectedIndex);
        }
    }

    /**
     * Gift mode has no everyone entry; showingAllOnly is reset so a later resetToAll backs this
     * list up.
     */
    public void setGiftTargetList(List<To> targetList) {
        if (this.targetList.size() > 0) {
            this.targetList.clear();
        }
        giftMode = true;
        showingAllOnly = false;
        mHintView.setTextColor(context.getResources().getColor(com.faceunity.R.color.white));
        mHintView.setText(context.getResources().getString(R.string.present_to_dot));
        this.targetList.addAll(targetList);
        adapter.notifyDataSetChanged();
    }

    /**
     * A leading id-0 entry is dropped, and any list saved by resetToAll is appended back before
     * the search. So [all] with backup [all, A] becomes [all, A], while [all, A] with no backup
     * becomes [A]. An empty list is left alone.
     */
    public void addTarget(To to) {
        showingAllOnly = false;
        if (targetList.size() > 0) {
            if (this.targetList.get(0).getId() == 0) {
                this.targetList.remove(0);
                if (backupList.size() != 0) {
                    this.targetList.addAll(backupList);
                    backupList.clear();
                }
            }

            boolean hasChatted = true;
            for (int i = 0; i < targetList.size(); i++) {
                if (to.getId() == targetList.get(i).getId()) {
                    selectedIndex = i;
                    hasChatted = false;
                    break;
                }
            }

            if (hasChatted) {
                targetList.add(to);
                selectedIndex = targetList.size() - 1;
            }

            if (targetList.size() > 1) {
                // The star, matched against LiveCommonData.getStarId(), stays where it was found
                // and keeps that index selected.
                if (to.getId() != LiveCommonData.getStarId()) {
                    moveItem(targetList, selectedIndex, 1);
                    selectedIndex = 1;
                }
            }

            adapter.notifyDataSetChanged();
            mSelectTargetList.setSelection(selectedIndex);
        }
    }

    /**
     * Saves the current list to backupList and shows only a new, selected everyone entry.
     */
    public void resetToAll() {
        if (!showingAllOnly) {
            backupList.clear();
            backupList.addAll(targetList);
            targetList.clear();
            To to = new To();
            to.setNickName("所有人");
            to.setType(UserRole.NORMAL_USER.value());
            to.setId(0);
            this.targetList.add(to);
            showingAllOnly = true;
            selectedIndex = 0;
            adapter.notifyDataSetChanged();
            mSelectTargetList.setSelection(selectedIndex);
        }
    }

    public void setOnTargetUserSelectListener(OnTargetUserSelect listener) {
        this.listener = listener;
    }

    /**
     * Inflates the layout straight into this LinearLayout, then binds the annotated fields to the
     * inflated children.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.select_target_user, this, true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSelectTargetList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
    }

    // Moves the item at "from" to position "to" by successive swaps
    private static <T> void moveItem(List<T> originList, int from, int to) {
        // A null list is ignored and from equal to to changes nothing. Example from 3 to 1: swaps
        // (3,2) then (2,1), turning [a,b,c,d] into [a,d,b,c] so the others keep their order.
        if (originList == null) {
            return;
        }

        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(originList, i, i + 1);
            }
        }
        if (from > to) {
            for (int i = from; i > to; i--) {
                Collections.swap(originList, i, i - 1);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onThemeChanged(ThemeEnum theme) {
    }

    @Override
    public void onDataChanged(IssueKey key, Object data) {
    }
}
