/*
 * Shows a dialog, anchored to the bottom of the screen, where the user picks a mode (PK or
 * freedom), toggles the helper options for that mode and types the other side's ID. The
 * radio-group listener keeps the game string and the enabled and checked state of the helper rows
 * in step. getMode and getSubType read the current choice back from the widgets. A
 * LianmaiEditRecordsMenu, built lazily in showDlg from cached history, drops down under the ID
 * field and writes a picked ID back into it. recordHistoryInput keeps that cached history as a
 * short, most-recent-first list.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.LianMaiInviteResult;
import com.welnotix.android.cloudapi.result.LianmaiRecordsListResult;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.widget.popwindow.LianmaiEditRecordsMenu;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 连麦好友弹窗
 */
@NBSInstrumented
public class LianMaiFriendDialog extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {

    /**
     * 连麦类型
     */
    @BindView(R.id.lianmai_mode_type_group)
    RadioGroup mLianmaiModeTypeGroup;

    /**
     * pk
     */
    @BindView(R.id.pk_mode_radio_btn)
    RadioButton mPkModeRadioBtn;

    /**
     * 自由模式
     */
    @BindView(R.id.freedom_mode_radio_btn)
    RadioButton mFreedomModeRadioBtn;

    /**
     * Topic helper for PK mode; it maps to bit value 2 in getSubType.
     */
    @BindView(R.id.talk_helper_check)
    CheckedTextView mTalkHelperCheck;

    /**
     * 惩罚小助手
     */
    @BindView(R.id.punish_helper_check)
    CheckedTextView mPunishHelperCheck;

    /**
     * 自由聊天小助手
     */
    @BindView(R.id.free_talk_helper_check)
    CheckedTextView mFreeTalkHelperCheck;

    /**
     * 对方ID
     */
    @BindView(R.id.remote_star_id)
    EditText mRemoteStarID;

    /**
     * Its click sends the typed ID to requestLianMaiLoadStar.
     */
    @BindView(R.id.lianmai_btn)
    TextView mLianmaiBtn;

    /**
     * Label beside the PK topic helper; choosePk enables and disables it together with that check.
     */
    @BindView(R.id.id_pk_huati)
    TextView id_pk_huati;
    /**
     * Label beside the PK punish helper; it is enabled and disabled together with
     * mPunishHelperCheck.
     */
    @BindView(R.id.id_pk_chenfa)
    TextView id_pk_chenfa;
    /**
     * Label beside the freedom-mode helper; chooseFreeDom enables and disables it.
     */
    @BindView(R.id.id_freedom_huati)
    TextView id_freedom_huati;

    /**
     * Holds "TIMING_PK" or "NONE". It starts as PK to match the state initView sets, and
     * requestLianMai branches on its string value.
     */
    private String game = "TIMING_PK";
    private OnActionListener mActionListener;

    private Context mContext;

    /**
     * Stays null until showDlg first runs, so the ID field's focus and text listeners do nothing
     * before then.
     */
    private LianmaiEditRecordsMenu mRecordsList;

    public LianMaiFriendDialog(Context context) {
        super(context, R.layout.lianmai_friend_dlg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mContext = context;
        // Binds the views before initView and setDialogAttributes touch them; reordering these
        // calls would dereference null view fields.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        // The context must be an Activity, because setDialogAttributes casts it to get the
        // WindowManager.
        setDialogAttributes(context);
        initView();
    }

    private int mType;

    /**
     * 显示弹窗
     *
     */
    public void showDlg() {
        // The menu is built only once, so the cached records are loaded at first show and not
        // reloaded on later shows.
        if (mRecordsList == null) {
            mRecordsList = new LianmaiEditRecordsMenu(mContext);

            mRecordsList.updateRecords(Cache.getLianMaiRecords());
            mRecordsList.setSelectListener(new LianmaiEditRecordsMenu.OnSelectListener() {
                @Override
                public void onSelect(long id) {
                    // Writing the picked ID into the field also fires the TextWatcher set in
                    // initView, which filters and shows the menu again.
                    mRemoteStarID.setText(String.valueOf(id));
                }
            });
        }

        SensorsUtils.getInstance().reportScreenStart("Atc098");
        super.show();
    }

    /**
     * Enable and checked are set to the same value, so entering PK mode turns both PK helpers on
     * and leaving it turns them off; any earlier manual toggles are lost.
     */
    private void choosePk(boolean b) {
        id_pk_huati.setEnabled(b);
        mTalkHelperCheck.setEnabled(b);
        mTalkHelperCheck.setChecked(b);

        id_pk_chenfa.setEnabled(b);
        mPunishHelperCheck.setEnabled(b);
        mPunishHelperCheck.setChecked(b);
    }

    /**
     * Works the same way for the single freedom-mode helper.
     */
    private void chooseFreeDom(boolean b) {
        id_freedom_huati.setEnabled(b);
        mFreeTalkHelperCheck.setEnabled(b);
        mFreeTalkHelperCheck.setChecked(b);
    }

    private void initView() {

        // The dialog opens in PK state, matching the initial game value of TIMING_PK.
        choosePk(true);
        chooseFreeDom(false);
        mLianmaiModeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch sets game and swaps which helper group is active. Example: choosing
                // freedom gives game "NONE", both PK helpers disabled and unchecked, and the
                // free-talk helper enabled and checked.
                if (checkedId == mPkModeRadioBtn.getId()) {
                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc098b002");
                    game = "TIMING_PK";//"TIMING_PK"---pk模式
                    choosePk(true);
                    chooseFreeDom(false);

                } else if (checkedId == mFreedomModeRadioBtn.getId()) {
                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc098b005");
                    game = "NONE";//"NONE"---自由模式
                    choosePk(false);
                    chooseFreeDom(true);
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });

        mRemoteStarID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus is reported to analytics, and the dropdown below is shown only on
                // gaining focus while cached records exist.
                if (hasFocus) {
                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc098b001");
                    if (mRecordsList != null && Cache.getLianMaiRecords() != null) {
                        mRecordsList.showAsDropDown(mRemoteStarID);
                    }
                }
            }
        });

        mRemoteStarID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // Non-empty text is filtered only when cached records exist. Empty text resets the
                // filter with "" and reopens the menu without checking the cache.
                if (content.length() > 0) {
                    if (mRecordsList != null) {
                        if (Cache.getLianMaiRecords() != null) {
                            mRecordsList.searchStar(content, mRemoteStarID);
                            if (!mRecordsList.isShowing()) {
                                mRecordsList.showAsDropDown(mRemoteStarID);
                            }
                        }
                    }
                } else {
                    if (mRecordsList != null) {
                        mRecordsList.searchStar("", mRemoteStarID);
                        if (!mRecordsList.isShowing()) {
                            mRecordsList.showAsDropDown(mRemoteStarID);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setDialogAttributes(Context context) {
        // Throws ClassCastException if the dialog was built with a context that is not an
        // Activity.
        WindowManager wm = ((Activity) context).getWindowManager();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the window to the full display width and pins it to the bottom centre. This
        // runs after the base constructor, so these settings are applied last.
        lp.width = wm.getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(com.faceunity.R.style.AnimationDialog);
    }

    /**
     * Reached through the binding's click listeners for the four ids listed. CheckedTextView does
     * not toggle itself on click, so each helper branch flips its own state. Disabled helpers from
     * the inactive mode get no clicks.
     */
    @Override
    @OnClick(value = {R.id.lianmai_btn, R.id.talk_helper_check, R.id.punish_helper_check, R.id.free_talk_helper_check})
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (mLianmaiBtn == v) {
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc098b007");
            requestLianMaiLoadStar(mRemoteStarID.getText().toString());
        } else if (mTalkHelperCheck == v) {
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc098b003");
            mTalkHelperCheck.setChecked(!mTalkHelperCheck.isChecked());
        } else if (mPunishHelperCheck == v) {
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc098b004");
            mPunishHelperCheck.setChecked(!mPunishHelperCheck.isChecked());
        } else if (mFreeTalkHelperCheck == v) {
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc098b006");
            mFreeTalkHelperCheck.setChecked(!mFreeTalkHelperCheck.isChecked());
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mActionListener = onActionListener;
    }

    /**
     * Returns at once when the ID is null or empty.
     */
    public void requestLianMaiLoadStar(final String starId) {
        if (TextUtils.isEmpty(starId)) {
            return;
        }

    }

    /**
     * 记录历史输入
     *
     */
    private void recordHistoryInput(long id, String nickName) {
        // History layout is real users first, most recent at index 0, followed by a trailing entry
        // with id -1 named "clear".
        LianmaiRecordsListResult lianmaiRecordsList = Cache.getLianMaiRecords();
        if (lianmaiRecordsList == null) {
            lianmaiRecordsList = new LianmaiRecordsListResult();
            List<LianmaiRecordsListResult.User> lists = new ArrayList<>();
            LianmaiRecordsListResult.User user = new LianmaiRecordsListResult.User();
            user.setId(id);
            user.setNickName(nickName);
            lists.add(user);

            LianmaiRecordsListResult.User user1 = new LianmaiRecordsListResult.User();
            user1.setId(-1L);
            user1.setNickName("clear");
            lists.add(user1);

            lianmaiRecordsList.setList(lists);
            Cache.setLianMaiRecords(lianmaiRecordsList);

        } else {
            LianmaiRecordsListResult.User newUser = new LianmaiRecordsListResult.User();
            newUser.setId(id);
            newUser.setNickName(nickName);

            List<LianmaiRecordsListResult.User> userList = lianmaiRecordsList.getList();
            //检查记录是否在list中存在
            boolean isContainsRecords = checkRecordsExist(newUser, userList);
            // An ID already in the list is neither added again nor moved to the front.
            if (!isContainsRecords) {
                // Caps the list at five entries, counting "clear". Example: [a,b,c,d,clear] drops
                // index 3 (d), then n is inserted at 0 to give [n,a,b,c,clear].
                if (userList.size() > 4) {
                    userList.remove(userList.size() - 2);
                }
                userList.add(0, newUser);
                lianmaiRecordsList.setList(userList);
            }
            Cache.setLianMaiRecords(lianmaiRecordsList);
        }
    }

    /**
     * 检查记录是否存在
     *
     */
    public boolean checkRecordsExist(LianmaiRecordsListResult.User newUser, List<LianmaiRecordsListResult.User> userList) {
        // Matches on id only, so a repeat ID with a different nickname still counts as present. A
        // null or empty list returns false.
        if (userList != null && userList.size() > 0) {
            for (LianmaiRecordsListResult.User user : userList) {
                if (user.getId() == newUser.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void requestLianMai(String starId) {
        // An empty ID shows a prompt and stops before any mode branch runs.
        if (TextUtils.isEmpty(starId)) {

            PromptUtils.showToast("请输入账号");
            return;
        }
        if (game.equals("NONE")) {
            if (mFreeTalkHelperCheck.isChecked()) {

            } else {

            }
        } else if (game.equals("TIMING_PK")) {
            if (mTalkHelperCheck.isChecked()) {

            } else {

            }
            if (mPunishHelperCheck.isChecked()) {

            } else {

            }
        }

    }

    /**
     * 获取连麦模式
     */
    public String getMode() {
        // Reads the radio button, not game, and returns "pk" or "freedom" instead of TIMING_PK or
        // NONE.
        return (mPkModeRadioBtn.isChecked() ? "pk" : "freedom");
    }

    /**
     * 获取连麦子模式
     */
    public int getSubType() {
        // PK mode sums punish=1 and talk=2, so both gives 3, talk only 2, punish only 1 and
        // neither 0. Outside PK, the free-talk helper gives 2 and otherwise 0. The free-talk state
        // is ignored while PK is checked.
        if (mPkModeRadioBtn.isChecked()) {
            if (mTalkHelperCheck.isChecked() && mPunishHelperCheck.isChecked()) {
                return 3;
            } else if (mTalkHelperCheck.isChecked()) {
                return 2;
            } else if (mPunishHelperCheck.isChecked()) {
                return 1;
            } else {
                return 0;
            }
        } else if (mFreeTalkHelperCheck.isChecked()) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregisters this dialog from DataChangeNotification whenever it closes.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * Host callbacks, registered through setOnActionListener.
     */
    public interface OnActionListener {
        void onBack();

        void onOnLianmaiRequestState(LianMaiInviteResult lianmaiRequestStateResult);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {


    }
}
