/*
 * Asks the user to confirm jumping to another live room, with the prompt text built either from a
 * ready spannable or from a broadcast model. Both constructors store the room id and type (null
 * becomes STAR), render the text with emoticons and strip white foreground spans. They also
 * register onRequestRoomTypeSuccess with the command framework and, for STAR or MOBILE rooms,
 * request the room's actual type. On a positive tap, the same room gives a toast, a live
 * broadcaster gets a notice, and otherwise the room's star data is fetched before the dialog
 * closes. dismiss() unregisters from the command center.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.InputMethodUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.framework.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.InfoString;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class GoToLiveDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Target room id, compared with LiveCommonData.getRoomId() on confirm and matched against type
     * replies.
     */
    private long mRoomId;

    /**
     * Starts from the constructor argument and can be replaced by a reply to the type request sent
     * at construction.
     */
    private RoomType mRoomType;

    /**
     * Optional; called only on the positive path that goes on to request room data, before that
     * request is sent.
     */
    private View.OnClickListener mListener;

    private Context mContext;
    /**
     * Copied into SensorsConfig.currentVideoChannel when the room data request succeeds.
     */
    private SensorsConfig.VideoChannelType mVideoChannelType;

    public GoToLiveDialog(Context context, SpannableStringBuilder info, long roomId, RoomType roomType, SensorsConfig.VideoChannelType videoChannelType) {
        super(context, R.layout.dialog_go_to_live);
        mContext = context;
        mRoomId = roomId;
        mRoomType = roomType;
        mVideoChannelType = videoChannelType;
        // A null type falls back to STAR, which also means the type request below is sent.
        if (mRoomType == null) {
            mRoomType = RoomType.STAR;
        }

        TextView txtMsg = (TextView) this.findViewById(R.id.txt_dialog_go_to_live_msg);
        if (info != null) {
            EmoticonUtils.setEmoticonSpans(this.getContext(), txtMsg, info, 0, info.length(), mContext.getResources().getColor(R.color.black_color_80p), com.spap.nama.R.string.app_name, false);
            // Spans whose color equals the white color resource are removed from the caller's
            // builder in place, so that text falls back to the TextView's own color.
            ForegroundColorSpan redSpans[] = info.getSpans(0, info.length(), ForegroundColorSpan.class);
            if (redSpans != null) {
                for (ForegroundColorSpan span : redSpans) {
                    if (span.getForegroundColor() == context.getResources().getColor(com.faceunity.R.color.white)) {
                        info.removeSpan(span);
                    }
                }
            }
            txtMsg.setText(info);
        }

        this.findViewById(R.id.btn_dialog_go_to_live_positive).setOnClickListener(this);
        this.findViewById(R.id.btn_dialog_go_to_live_negative).setOnClickListener(this);

        // Registration must come before the request is sent so that the reply reaches this
        // instance. The method is bound by its name string, so renaming onRequestRoomTypeSuccess
        // breaks the routing.
        CommandMapBuilder.of(this).register(CommandID.REQUEST_ROOM_TYPE_SUCCESS, "onRequestRoomTypeSuccess").build();
        // Only STAR and MOBILE rooms ask for the real type; other types are used as given.
        if (mRoomType == RoomType.STAR || mRoomType == RoomType.MOBILE) {
            CommandCenter.getInstance().send(new Command(CommandID.REQUEST_ROOM_TYPE, mRoomId));
        }

        // The cast requires an Activity context; any other Context throws ClassCastException here.
        InputMethodUtils.hideSoftInputForActivity((Activity)mContext);
    }

    /**
     * Takes room id and type from the broadcast payload and uses highLightColor where the other
     * constructor uses a fixed color resource.
     */
    public GoToLiveDialog(Context context,  Message.BroadCastModel model, int highLightColor,SensorsConfig.VideoChannelType videoChannelType){
        super(context,R.layout.dialog_go_to_live);
        long roomId = model.getData().getRoomId();
        RoomType roomType = model.getData().getRoomType();
        mContext = context;
        mRoomId = roomId;
        mRoomType = roomType;
        mVideoChannelType=videoChannelType;
        if(mRoomType == null){
            mRoomType = RoomType.STAR;
        }
        TextView txtMsg = (TextView) this.findViewById(R.id.txt_dialog_go_to_live_msg);
        InfoString infoString = new InfoString(model,txtMsg);
        // The builder at index 8 is styled and stripped of white spans in place, then set as the
        // message.
        SpannableStringBuilder strBuilder = infoString.getSpans()[8];
        EmoticonUtils.setEmoticonSpans(mContext,txtMsg, strBuilder, 0, strBuilder.length(),highLightColor,com.spap.nama.R.string.app_name, false);
        ForegroundColorSpan redSpans[] = strBuilder.getSpans(0, strBuilder.length(), ForegroundColorSpan.class);
        if (redSpans != null) {
            for (ForegroundColorSpan span : redSpans) {
                if(span.getForegroundColor() == context.getResources().getColor(com.faceunity.R.color.white)){
                    strBuilder.removeSpan(span);
                }
            }
        }
        txtMsg.setText(strBuilder);
        this.findViewById(R.id.btn_dialog_go_to_live_positive).setOnClickListener(this);
        this.findViewById(R.id.btn_dialog_go_to_live_negative).setOnClickListener(this);

        CommandMapBuilder.of(this).register(CommandID.REQUEST_ROOM_TYPE_SUCCESS, "onRequestRoomTypeSuccess").build();
        if (mRoomType == RoomType.STAR || mRoomType == RoomType.MOBILE) {
            CommandCenter.getInstance().send(new Command(CommandID.REQUEST_ROOM_TYPE, mRoomId));
        }
        InputMethodUtils.hideSoftInputForActivity((Activity)mContext);
    }

    /**
     * Replies for other room ids are ignored, so a reply for room 42 cannot change the type of a
     * dialog aimed at room 7.
     */
    public void onRequestRoomTypeSuccess(Long roomId, RoomType roomType, Boolean isFromRemote) {
        if (mRoomId == roomId) {
            mRoomType = roomType;
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
         if (v.getId() == R.id.btn_dialog_go_to_live_positive) {
            // Confirming the room the user is already in only shows a toast and closes.
            if (mRoomId == LiveCommonData.getRoomId()) {
                PromptUtils.showToast("您正在该直播间");
                dismiss();
            }else if(LiveCommonData.isLiving()){
                 StandardPromptDialog dialog = new StandardPromptDialog(mContext, null);
                 dialog.setSureButtonVisible(true);
                 dialog.setCanceledOnTouchOutside(true);
                 dialog.setBuyingPrompt(mContext.getResources().getString(R.string.hint_is_on_line_now));
                 dialog.setSureButtonText(mContext.getResources().getString(R.string.just_know_about_text));
                 dialog.show();
                 dismiss();
                 return;
            }else {
                if (mListener != null) {
                    mListener.onClick(v);
                }

                // Asynchronous; the dialog stays open until one of the callbacks below dismisses
                // it.
                LiveAPI.roomStars(mRoomId).enqueue(new RequestCallback<RoomStarResult>(){

                    @Override
                    public void onRequestSuccess(RoomStarResult result) {
                        if(result != null){
                            // A success sets the global video channel from this dialog's channel
                            // type and builds StarRoomInfo from the user and room data, with the
                            // current room recorded as the preview id, and hands it to
                            // ShowUtils.requestNetworkPermission.
                            SensorsConfig.currentVideoChannel = mVideoChannelType.getValue();
                            RoomStarResult.User user = result.getData().getUser();
                            RoomStarResult.Room room = result.getData().getRoom();
                            StarRoomInfo starRoomInfo = new StarRoomInfo(true, mRoomId, user.getId(), user.getPicUrl(), room.getAppPicUrl(), user.getNickName(), 0, 0, "", 0, 0, 0L, 0, 0, null, room.getExtension_type());
                            starRoomInfo.setPreviewId(LiveCommonData.getRoomId());
                            ShowUtils.requestNetworkPermission(mContext, starRoomInfo);

                        }else{
                            // A success callback with a null result gets its own toast, different
                            // from the request-failure one.
                            PromptUtils.showToast("获取房间信息失败");
                        }
                        dismiss();
                    }

                    @Override
                    public void onRequestFailure(RoomStarResult result) {
                        PromptUtils.showToast("获取信息异常，跳转失败");
                        dismiss();
                    }

                });
            }
        } else if (v.getId() == R.id.btn_dialog_go_to_live_negative) {
            dismiss();
        }
    }

    @Override
    public void dismiss(){
        super.dismiss();
        // Stops command delivery to this instance. Registration happens only in the constructors,
        // so a dismissed dialog gets no more type replies.
        CommandCenter.getInstance().unregister(this);
    }

}
