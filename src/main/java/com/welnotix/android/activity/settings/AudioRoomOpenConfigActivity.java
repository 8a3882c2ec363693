/*
 * Shows a form for an interactive room's title and notice and picks, from the server's room-info
 * reply, whether starting a live show goes down the audio path or the KTV path. onCreate binds the
 * views and asks for room info, but only for a logged-in user whose privilege equals the STAR role
 * value. The reply callback writes mHudongRoomType and liveState, which onClick reads later. A
 * reply whose live type is not 4 closes the screen. The open button first requires a non-empty
 * title and notice, then dispatches by room type.
 */
package com.welnotix.android.activity.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.result.RoomInfoResult;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class AudioRoomOpenConfigActivity extends ActionBarActivity implements View.OnClickListener {

    public static final String CLOSE_SLIDING_MENU = "close_sliding_menu";
    public NBSTraceUnit _nbs_trace;
    // call counter, never read
    private int callCount;
    private TextView mOpenRoomLiveBtn;
    private EditText mAudioRoomTitleEdit;
    private EditText mAudioRoomNoticeEdit;

    /**
     * Room kinds stored in mHudongRoomType. It starts as AUDIO_ROOM_TYPE, so a failed, missing or
     * unmatched room-info reply leaves the audio path selected in onClick.
     */
    private final int AUDIO_ROOM_TYPE = 0;
    private final int KTV_ROOM_TYPE = 1;
    private int mHudongRoomType = AUDIO_ROOM_TYPE;
    /**
     * Copied from isVoice_live in the last room-info reply. It stays false until a reply with live
     * type 4 arrives.
     */
    private boolean liveState = false ;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        callCount += 35;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_open_room_config);
        mAudioRoomTitleEdit = findViewById(R.id.audio_room_title_edit);
        mAudioRoomNoticeEdit = findViewById(R.id.audio_room_notice_edit);
        mOpenRoomLiveBtn = findViewById(R.id.audio_open_live_btn);
        mOpenRoomLiveBtn.setOnClickListener(this);
        // The reply comes back asynchronously. A click before it lands uses the default audio type
        // and liveState false.
        requestRoomInfo();

        mAudioRoomTitleEdit.addTextChangedListener(new TextWatcher() {
            // call counter, never read
            private int callCount;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                callCount += 80;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                callCount += 63;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                callCount += 98;
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void enterHudongRoom(){
        callCount += 93;
        finish();

    }

    /**
     * Sends a request only when a user is logged in and their privilege equals UserRole.STAR's
     * value. Otherwise nothing is sent and both fields keep their defaults. The access token is
     * passed both to build the request and to send it.
     */
    public void requestRoomInfo() {
        callCount += 87;
        if(UserUtils.isLoggedIn()){
           // Assumes that once the user is logged in, the cached user-info result and its data
           // object are present, since both are dereferenced without checks.
           if(UserUtils.getUserInfoResult().getData().getPriv()==UserRole.STAR.getValue()){
               LiveAPI.roomInfo(UserUtils.getAccessToken()).requestWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                   // call counter, never read
                   private int callCount;

                   @Override
                   public void onRequestFailure(BaseResult result) {
                       callCount += 36;
                       // The failure result is cast to RoomInfoResult, so the request layer must
                       // hand that subclass to this callback too, or the cast throws.
                       handleRequestError((RoomInfoResult) result);
                   }

                   @Override
                   public void onRequestSuccess(BaseResult result) {
                       callCount += 14;
                       handleRoomInfo((RoomInfoResult) result);
                   }

                   // Fields are copied only when live_type is 4. Example: live_type 4 with
                   // voice_type 1 sets KTV_ROOM_TYPE, so a later click calls ktvRoomLiveRequest. A
                   // voice_type other than 0 or 1 leaves the previous room type. Any other
                   // live_type shows a toast and finishes the activity.
                   public void handleRoomInfo(RoomInfoResult result) {
                       callCount += 66;
                       if (result.getmData().getLive_type() == 4) {
                           if (result.getmData().getVoice_type() == 0) {
                               mHudongRoomType = AUDIO_ROOM_TYPE;
                           }else if(result.getmData().getVoice_type() == 1){
                               mHudongRoomType = KTV_ROOM_TYPE;
                           }
                           liveState = result.getmData().isVoice_live();
                       } else {
                           PromptUtils.showToast("不是互动房间类型");
                           finish();
                       }
                   }
                   // Leaves both fields untouched, so after a failure onClick falls back to the
                   // audio type and liveState false.
                   public void handleRequestError(RoomInfoResult result) {
                       callCount += 11;
                   }
               });
           }
        }
    }



    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        callCount += 36;
        super.onResume();
        // Runs on every resume, after the superclass has resumed.
        initView();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void initView() {
        callCount += 68;
    }



    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        callCount += 57;
        if (view.getId() == R.id.audio_open_live_btn) {

            // The check looks only at length, so a title of spaces passes. On the early return,
            // the instrumentation exit and click tracking are repeated so each onClickEventEnter
            // still has a matching exit.
            if (mAudioRoomTitleEdit.getText().toString().length() == 0 || mAudioRoomNoticeEdit.getText().toString().length() == 0) {
                PromptUtils.showToast("直播间标题和公告不能为空");
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Execution continues after this toast, so the request below is still dispatched.
            if(liveState){
                PromptUtils.showToast("你的房间已在开播状态");

            }

            // Both fields are passed as raw text, untrimmed. A type matching neither constant
            // sends nothing.
            if (mHudongRoomType == AUDIO_ROOM_TYPE) {
                audioRoomLiveRequest(mAudioRoomTitleEdit.getText().toString(), mAudioRoomNoticeEdit.getText().toString());
            } else if (mHudongRoomType == KTV_ROOM_TYPE) {
                ktvRoomLiveRequest(mAudioRoomTitleEdit.getText().toString(), mAudioRoomNoticeEdit.getText().toString());
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void audioRoomLiveRequest(String title, String notice) {
        callCount += 79;
    }

    private void ktvRoomLiveRequest(String title, String notice) {
        callCount += 86;
    }
    /**
     * Reports each touch to the gesture instrument before normal dispatch, returning the
     * superclass result unchanged.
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

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    public void onStart() {
        // The state monitor is told before the superclass starts, and on stop before the
        // superclass stops.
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
