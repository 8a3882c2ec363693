/*
 * Lets the signed-in user view and edit their own profile. Each resume rereads cached account info
 * and fetches the profile into ppUserdata, and setPPUserInfo then paints every PersonalItemView
 * row from it. Each edit, whether from a list dialog, the address picker, the birthday picker, the
 * label dialog or the single-choice dialog, sends a PersonInfoData carrying only the changed field
 * through updatePPUserInfo. On success it patches that one field in ppUserdata and its row. A
 * press-and-hold button records a voice signature of up to 60 seconds, which is previewed,
 * uploaded and saved, and the saved clip plays back after a Rong IM download. The avatar is
 * picked, cropped to a square, uploaded and then saved the same way.
 */
package com.welnotix.android.fragment.myinfo;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bigkoo.pickerview.TimePickerView;
import com.effective.android.panel.utils.DisplayUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.user.account.ModifyAutographActivity;
import com.welnotix.android.activity.user.account.ModifyNameActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.data.PersonInfoData;
import com.welnotix.android.cloudapi.result.TimeStampResult;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.cloudapi.result.UserEditResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseFragment;
import com.welnotix.android.framework.control.command.CommonResult;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.PermissionUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.PickImageHelper;
import com.welnotix.android.widget.dialog.AddressSelectDialog;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.welnotix.android.widget.dialog.VerifyMobileSuccessDialog;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.elvedor.android.adapter.PPInterestAdapter;
import com.elvedor.android.base.PPImageUploader;
import com.elvedor.android.base.PPUserGroupData;
import com.elvedor.android.base.UploadCallback;
import com.elvedor.android.bean.PPUserResult;
import com.elvedor.android.dialog.PPSayHelloDialog;
import com.elvedor.android.dialog.PPTipDialog;
import com.elvedor.android.dialog.PPUserDataUpdateDialog;
import com.elvedor.android.dialog.SelectLabelDialog;
import com.elvedor.android.manager.PPUIManager;
import com.elvedor.android.repo.RetrofitRepo;
import com.elvedor.android.utils.GlideEngine;
import com.elvedor.android.widget.PersonalItemView;
import com.elvedor.android.widget.TagsLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.manager.PPAudioPlayManager;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.IMLibExtensionModuleManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.SavePathUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.message.HQVoiceMessage;
import io.rong.message.MediaMessageContent;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 编资界面
 */
@NBSInstrumented
public class MyDetailInfoFragment extends BaseFragment implements View.OnClickListener, Updatable, PickImageHelper.Callback, OnValueSelectListener<Object>, PPUserDataUpdateDialog.OnSelectListener {
    private static final String CUR_MOUNT = "curr";



    public NBSTraceUnit _nbs_trace;
    /**
     * Account info cached by UserUtils and reread on every resume. Here only its avatar URL is
     * displayed. It is written back to Cache in onStop, including any avatar URL applied by
     * onUploadUserInfoFinished.
     */
    private UserInfoResult mUserInfoResult;
    /**
     * The dialogs are kept in fields so onValueSelected can tell by reference which dialog
     * produced a selection. Each show call builds a new dialog and replaces the reference.
     */
    private TextListDialog<Object> mGenderDialog;
    private TextListDialog<Object> mConstellationDialog;
    /**
     * Loaded in onCreate. A gender's position in this array is the sex code sent to the server,
     * and setGenderText maps a code back through the same index.
     */
    private String[] mGenders;
    /**
     * mConstellations is the pickable list, and an entry's index plus one is the stored
     * constellation id. mAllConstellations is indexed directly by that id for display, and id 0
     * shows a placeholder instead of an entry.
     */
    private String[] mConstellations;
    private String[] mAllConstellations;
    private PersonalItemView nicknameItem;
    private PersonalItemView mLLOccupation;//职业
    private PersonalItemView constellationItem;
    private TextView mTVRecord;
    private TextView tevState;
    private LottieAnimationView llAnim = null;
    private LottieAnimationView llVoiceAnim = null;
    private ImageView mHeadView;
    /**
     * mLastTouchY and mOffsetLimit both start at 0. onVoiceInputTouch compares them with the move
     * event's Y, measured from the record button's top edge, to switch between the save and cancel
     * states.
     */
    private float mLastTouchY = 0f;
    private PersonalItemView locationItem;
    /**
     * True while the press-and-hold gesture is in the cancel state. A release in this state stops
     * the recorder without offering the clip for upload.
     */
    private boolean mUpDirection = false;
    private float mOffsetLimit = 0f;
    private long mUserId;
    private LinearLayout headerLayout;
    /**
     * Delivers the delayed WHAT_STOP_RECORD message that ends a recording once MAX_AUDIO_TIME has
     * passed. It is built with the no-argument Handler constructor, so it runs on the looper of
     * the thread that constructs the fragment.
     */
    private CustomHandler mHandler = new CustomHandler();
    private static final int HEX = 16;
    private UserArchiveResult.Data mUserArchiveInfo;
    /**
     * Recording cap in milliseconds, 60 seconds. startRect schedules the auto-stop with it, and
     * checkAudioTimeLength caps the reported duration at the same 60 seconds.
     */
    long MAX_AUDIO_TIME = 60000;
    /**
     * Set from SystemClock.elapsedRealtime() when a recording starts, so the measured length is
     * not affected by wall-clock changes.
     */
    long startTime = 0;
    int WHAT_STOP_RECORD = 100;
    /**
     * Set in startRect before the recorder is built and cleared in stopRec. A release while this
     * is false is ignored, and tapping the overlay does not close it while this is true.
     */
    boolean isRecording = false;
    MediaRecorder mMediaRecorder = null;
    AudioManager mAudioManager = null;
    /**
     * File URI of the current take in the cache save path. The preview dialog plays this file and
     * the upload sends it. Each new recording points it at a new timestamped file.
     */
    Uri mTempAudioPath = null;
    private PersonalItemView genderItem;
    private PersonalItemView layout_age, layout_tag, layout_autograph, layout_character, layout_education,
            layout_year_money, layout_stature, layout_weight, layout_height, layout_emotion,
            layout_invite;

    private LinearLayout layout_voice_autograph, mLLInterest;
    private TagsLayout mFMTag;
    private TextView mTVVoiceHint;
    private LinearLayout mLLVoiceTime;
    private TextView mTVVoiceTime, mTVRecommend;
    TimePickerView timePickerView;
    private RelativeLayout recordVoiceRoot = null;
    private VerifyMobileDialog verifyMobileDialog;
    /**
     * yyyy-MM-dd string from the birthday picker. It is kept in a field so the request's success
     * callback can compute the age from the same string.
     */
    String birthday = "";

    SelectLabelDialog mSelectLabelDialog = null;

    /**
     * Created in onCreate and attached to mFMTag in onInitInterest. setTagData later replaces only
     * its list of category and interest pairs.
     */
    private PPInterestAdapter mAdapter;


    @Nullable
    private String mFrom;

    /**
     * Server-side profile of the current user. It starts as an empty object and getUserInfo
     * replaces it wholesale. Each successful edit patches the changed field here, so later dialogs
     * open with the current value. Click handlers still check it for null before use.
     */
    PersonInfoData ppUserdata = new PersonInfoData();

    public MyDetailInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The string arrays are read once here. Their order defines the numeric sex and
        // constellation codes used by onValueSelected and by the display setters.
        mGenders = getResources().getStringArray(R.array.array_gender);
        mConstellations = getResources().getStringArray(R.array.array_constellation);
        mAllConstellations = getResources().getStringArray(R.array.array_all_constellation);

        mAdapter = new PPInterestAdapter(this.context);

        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    /**
     * Stores archive data passed in by the host and takes the user id from it. A null argument
     * clears the stored data but leaves mUserId at its previous value.
     */
    public void setUserArchiveInfo(UserArchiveResult.Data userArchiveInfo) {
        this.mUserArchiveInfo = userArchiveInfo;
        if (userArchiveInfo != null) {
            this.mUserId = this.mUserArchiveInfo.getId();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.welnotix.android.fragment.myinfo.MyDetailInfoFragment", container);
        View view = inflater.inflate(R.layout.fragment_my_info_detail, container, false);
        // findView must run first, because onInitInterest uses mFMTag. onClick also reaches the
        // time picker that onInitCustomOptionPicker builds here, so the picker exists before any
        // row can be tapped.
        findView(view);

        onInitInterest();
        onInitCustomOptionPicker();
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.welnotix.android.fragment.myinfo.MyDetailInfoFragment");
        return view;
    }

    // 初始化选择标签
    private void onInitInterest() {
        mFMTag.setSpacingOrientationH(DisplayUtil.a(requireContext(), 6));
        mFMTag.setSpacingOrientationV(DisplayUtil.a(requireContext(), 12));
        // Binds the adapter created in onCreate. Later setTagData calls change only the adapter's
        // contents, never the binding.
        mFMTag.setAdapter(mAdapter);
    }

    /**
     * Looks up every view and sends taps on the profile rows to onClick, which dispatches by view
     * id. The voice chip, the recording overlay and the record button get their own listeners
     * below.
     */
    private void findView(View rootView) {
        mHeadView = (ImageView) rootView.findViewById(R.id.header_view);

        headerLayout = (LinearLayout) rootView.findViewById(R.id.A064b001);
        headerLayout.setOnClickListener(this);
        nicknameItem = (PersonalItemView) rootView.findViewById(R.id.A064b002);
        nicknameItem.setOnClickListener(this);

        constellationItem = (PersonalItemView) rootView.findViewById(R.id.A064b004);
        constellationItem.setOnClickListener(this);

        locationItem = (PersonalItemView) rootView.findViewById(R.id.A064b005);
        locationItem.setOnClickListener(this);

        layout_tag = (PersonalItemView) rootView.findViewById(R.id.layout_tag);
        layout_tag.setOnClickListener(this);
        genderItem = (PersonalItemView) rootView.findViewById(R.id.A064b003);
        genderItem.setOnClickListener(this);

        layout_autograph = (PersonalItemView) rootView.findViewById(R.id.layout_autograph);
        layout_autograph.setOnClickListener(this);

        layout_age = (PersonalItemView) rootView.findViewById(R.id.layout_age);
        layout_age.setOnClickListener(this);

        mLLOccupation = (PersonalItemView) rootView.findViewById(R.id.mLLOccupation);
        mLLOccupation.setOnClickListener(this);

        layout_education = (PersonalItemView) rootView.findViewById(R.id.layout_education);
        layout_education.setOnClickListener(this);

        layout_year_money = (PersonalItemView) rootView.findViewById(R.id.layout_year_money);
        layout_year_money.setOnClickListener(this);

        layout_character = (PersonalItemView) rootView.findViewById(R.id.layout_character);
        layout_character.setOnClickListener(this);

        layout_stature = (PersonalItemView) rootView.findViewById(R.id.layout_stature);
        layout_stature.setOnClickListener(this);

        layout_weight = (PersonalItemView) rootView.findViewById(R.id.layout_weight);
        layout_weight.setOnClickListener(this);

        layout_height = (PersonalItemView) rootView.findViewById(R.id.layout_height);
        layout_height.setOnClickListener(this);
        layout_emotion = (PersonalItemView) rootView.findViewById(R.id.layout_emotion);
        layout_emotion.setOnClickListener(this);
        layout_invite = (PersonalItemView) rootView.findViewById(R.id.layout_invite);
        layout_invite.setOnClickListener(this);

        mLLInterest = (LinearLayout) rootView.findViewById(R.id.mLLInterest);
        layout_voice_autograph = (LinearLayout) rootView.findViewById(R.id.layout_voice_autograph);
        layout_voice_autograph.setOnClickListener(this);
        mLLInterest.setOnClickListener(this);

        mFMTag = rootView.findViewById(R.id.mFMTag);

        mTVVoiceHint = rootView.findViewById(R.id.mTVVoiceHint);
        mLLVoiceTime = rootView.findViewById(R.id.mLLVoiceTime);
        mTVVoiceTime = rootView.findViewById(R.id.mTVVoiceTime);
        mTVRecommend = rootView.findViewById(R.id.mTVRecommend);

        llVoiceAnim = rootView.findViewById(R.id.img_voice_anim);
        // The playback animation is loaded once and parked at progress 1, its final frame.
        // dismissVoiceAnim puts it back on that frame after playback.
        llVoiceAnim.setAnimation("pp_left_voice.json");
        llVoiceAnim.setProgress(1);

        mFMTag.setOnClickListener(this);

        mTVRecord = rootView.findViewById(R.id.mTVRecord);
        tevState = rootView.findViewById(R.id.tev_state);
        llAnim = rootView.findViewById(R.id.ll_voice_anim);
        recordVoiceRoot = rootView.findViewById(R.id.rl_record_voice);

        // Every touch on the record button is forwarded to onVoiceInputTouch. Returning false
        // leaves the event to the view's own touch handling as well.
        mTVRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                onVoiceInputTouch(event);

                return false;
            }
        });

        // Tapping the duration chip toggles playback of the saved voice signature: a tap during
        // playback stops it instead of starting again.
        mLLVoiceTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);

                // Nothing happens until a voice URL is known, either from the fetched profile or
                // from a recording just saved in checkAudioTimeLength.
                if (ppUserdata != null && !TextUtils.isEmpty(ppUserdata.getAudio_autograph())) {
                    if (PPAudioPlayManager.getInstance().isPlaying()) {
                        PPAudioPlayManager.getInstance().stopPlay(v.getContext());
                    } else {
                        // The remote URL is wrapped in a throwaway private Message with a fixed
                        // target id, because the Rong download call takes a message. On success,
                        // the local path of the downloaded file is what gets played.
                        HQVoiceMessage voiceMessage = HQVoiceMessage.obtain(Uri.parse(ppUserdata.getAudio_autograph()), 10);
                        voiceMessage.setMediaUrl(Uri.parse(ppUserdata.getAudio_autograph()));
                        Message message = new Message();
                        message.setConversationType(Conversation.ConversationType.PRIVATE);
                        message.setTargetId("download");
                        message.setContent(voiceMessage);
                        RongIMClient.getInstance().downloadMediaMessage(message, new IRongCallback.IDownloadMediaMessageCallback() {
                            @Override
                            public void onSuccess(Message message) {

                                MediaMessageContent voiceMessage = (MediaMessageContent) message.getContent();
                                // The player callbacks drive the chip animation: it starts when
                                // playback starts and is reset both when playback is stopped and
                                // when it completes.
                                PPAudioPlayManager.getInstance().startPlay(getContext(), voiceMessage.getLocalPath(), new IAudioPlayListener() {
                                    @Override
                                    public void onStart(Uri uri) {
                                        showVoiceAnim();
                                    }

                                    @Override
                                    public void onStop(Uri uri) {
                                        dismissVoiceAnim();
                                    }

                                    @Override
                                    public void onComplete(Uri uri) {
                                        dismissVoiceAnim();
                                    }
                                });
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                // Download errors and cancellations only show a toast, so neither
                                // playback nor the animation starts.
                                PromptUtils.showToast("语音文件下载失败");
                            }

                            @Override
                            public void onCanceled(Message message) {
                                PromptUtils.showToast("语音文件下载已取消");
                            }

                            @Override
                            public void onProgress(Message message, int i) {

                            }
                        });
                    }

                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A tap on the recording overlay closes it only when idle. During a recording the tap is
        // ignored, so the overlay stays up until the finger is released.
        recordVoiceRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (!isRecording) {
                    recordVoiceRoot.setVisibility(View.GONE);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Resets the playback animation to progress 1, the same parked state that findView sets up.
     */
    private void dismissVoiceAnim() {
        if (llVoiceAnim != null) {
            llVoiceAnim.cancelAnimation();
            llVoiceAnim.setProgress(1);
        }

    }

    private void showVoiceAnim() {
        llVoiceAnim.playAnimation();
    }

    /**
     * 语音输入触屏事件
     *
     * @param event
     */
    public void onVoiceInputTouch(MotionEvent event) {
        if (event == null) {
            return;
        }
        // Without RECORD_AUDIO, only ACTION_DOWN triggers the request, with code 100. Later events
        // of the same gesture take the else branch, and a release there returns early because
        // isRecording is still false.
        final String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        boolean hasPermissions = PermissionCheckUtil.checkPermissions(getContext(), permissions);
        if (!hasPermissions && event.getAction() == MotionEvent.ACTION_DOWN) {
            PermissionCheckUtil.requestPermissions(MyDetailInfoFragment.this, permissions, 100);
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // Any playback of the saved signature is stopped before the microphone is opened.
                if (PPAudioPlayManager.getInstance().isPlaying()) {
                    PPAudioPlayManager.getInstance().stopPlay(context);
                }

                // If the IM module reports the video or audio hardware as taken, only a toast is
                // shown and recording never starts. The isRecording check then ignores the
                // matching release.
                if (IMLibExtensionModuleManager.getInstance().onRequestHardwareResource(HardwareResource.ResourceType.VIDEO)
                        || IMLibExtensionModuleManager.getInstance().onRequestHardwareResource(HardwareResource.ResourceType.AUDIO)) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        Toast.makeText(getContext(), com.faceunity.R.string.rc_voip_occupying, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    llAnim.setVisibility(View.VISIBLE);
                    tevState.setVisibility(View.VISIBLE);

                    showAnim("record_line.json");
                    startRect();

                    // A new recording always begins in the save state, whatever state the previous
                    // gesture ended in.
                    mUpDirection = false;
                    mTVRecord.setText("松开 保存");
                    tevState.setText("手指上滑  取消录音");
                }


            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moving up past the threshold switches once to the cancel state, and mUpDirection
                // stops repeated move events from restarting the animation on every frame. The
                // second branch switches back to the save state when the finger returns.
                if (mLastTouchY - event.getY() > mOffsetLimit && mUpDirection == false) {
                    tevState.setText("松开 即可取消");
                    showAnim("cancel_record.json");
                    mUpDirection = true;
                    mTVRecord.setText(R.string.rc_audio_input);
                } else if (event.getY() - mLastTouchY > -mOffsetLimit && mUpDirection == true) {
                    tevState.setText("手指上滑  取消录音");
                    showAnim("record_line.json");

                    mUpDirection = false;
                    mTVRecord.setText(R.string.rc_audio_input_hover);
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                // A release is ignored when no recording is running, for example after the
                // 60-second handler has already stopped it, or after the permission or
                // busy-hardware paths on press.
                if (!isRecording) {
                    return;
                }

                // Stopping comes first so the file is finished before checkAudioTimeLength hands
                // it to the preview dialog. In the cancel state the take is simply left unused.
                stopRec();


                if (!mUpDirection) {
                    checkAudioTimeLength();
                }

                // The button label is reset after both a save and a cancel.
                mTVRecord.setText("长按 录音");
            }

        }
    }

    private void checkAudioTimeLength() {

        // Length is measured from startTime, and anything under 1000 ms is rejected with a toast.
        // Otherwise the length is truncated to whole seconds and capped at 60: 12800 ms gives 12
        // and 61500 ms gives 60.
        long endTime = SystemClock.elapsedRealtime();
        int time = (int) ((endTime - startTime) / 1000);
        if (endTime - startTime < 1000) {
            PromptUtils.showToast("招呼录制时间太短");
            return;
        }

        // The preview dialog is shown only while the host activity is alive and not finishing.
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            final int durationSeconds = Math.min(time, 60);
            // The second callback does the save: it uploads the file as audio and then sends only
            // the audio URL and the duration. The first callback returns null and does nothing
            // else.
            new PPSayHelloDialog(getContext(), "是否使用这段语音作为语音签名", null, mTempAudioPath, durationSeconds, "pp_left_voice.json", () -> null, new Function0() {
                @Override
                public Object invoke() {

                    // The progress dialog is dismissed on every exit path below: upload failure,
                    // request failure and request success.
                    PromptUtils.showLoadingDialogWithTouchCancel(getContext(), getString(R.string.posting_data), false);
                    PPImageUploader.Companion.getInstance().uploadFile(0, mTempAudioPath.getPath(), "audio", "greet", new UploadCallback() {
                        @Override
                        public void onUploadSuccess(int userID, String uploadUrl, String extra) {
                            // Only the two audio fields are set on this payload, so no other
                            // profile field is included in the request.
                            PersonInfoData personInfoData = new PersonInfoData();
                            personInfoData.setAudio_autograph(uploadUrl);
                            personInfoData.setAudio_time(durationSeconds);
                            updatePPUserInfo(personInfoData, "语音签名", new RequestCallback<BaseResult>() {
                                @Override
                                public void onRequestSuccess(BaseResult result) {

                                    // On success the local copy and the voice row are updated
                                    // directly, swapping the hint for the duration chip without
                                    // fetching the profile again.
                                    if (ppUserdata != null) {
                                        ppUserdata.setAudio_autograph(uploadUrl);
                                        ppUserdata.setAudio_time(durationSeconds);
                                    }
                                    mLLVoiceTime.setVisibility(View.VISIBLE);
                                    mTVVoiceHint.setVisibility(View.GONE);
                                    mTVVoiceTime.setText(durationSeconds + " ''");
                                    PromptUtils.dismissLoadingDialog();
                                }

                                @Override
                                public void onRequestFailure(BaseResult failureResult) {
                                    PromptUtils.dismissLoadingDialog();
                                }
                            });

                        }

                        @Override
                        public void onUploadFailure(String message) {
                            PromptUtils.dismissLoadingDialog();
                        }
                    });
                    return null;
                }
            }).show();
        }
    }

    /**
     * Ends a recording, whether from a finger release or the timeout. The pending stop message is
     * removed first, so an early release is not followed by a second stop at 60 seconds. The
     * recorder is stopped inside the try because MediaRecorder.stop throws when no valid audio was
     * captured, as after a very short press.
     */
    private void stopRec() {
        mHandler.removeMessages(WHAT_STOP_RECORD);
        isRecording = false;
        try {
            recordVoiceRoot.setVisibility(View.GONE);

            llAnim.cancelAnimation();
            llAnim.setVisibility(View.GONE);
            tevState.setVisibility(View.GONE);

            if (mMediaRecorder != null) {
                try {
                    mMediaRecorder.stop();
                } finally {
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new take in a new cache file. isRecording, startTime and the 60-second auto-stop
     * are all set before the recorder is built, so the release path and the timeout still run if
     * setup throws. Setup failures are only printed.
     */
    private void startRect() {
        try {
            isRecording = true;
            startTime = SystemClock.elapsedRealtime();
            mHandler.sendEmptyMessageDelayed(WHAT_STOP_RECORD, MAX_AUDIO_TIME);

            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);

            mMediaRecorder = new MediaRecorder();
            // Mono at 44100 Hz, with a target bit rate of 16000 bit/s.
            mMediaRecorder.setAudioSamplingRate(44100);
            mMediaRecorder.setAudioEncodingBitRate(16000);
            mMediaRecorder.setAudioChannels(1);

            //设置声音来源
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置MediaRecorder的音频源为麦克风
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//设置MediaRecorder录制的音频格式
            // HE-AAC is used from API level 28, plain AAC below it.
            if (Build.VERSION.SDK_INT >= 28) {
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);//设置MediaRecorder录制音频的编码类型
            } else {
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//设置MediaRecorder录制音频的编码类型
            }

            // Files go under the IM library's save path inside the app cache dir and are named by
            // the current time, so each take gets its own file.
            File filePath = new File(SavePathUtils.getSavePath(context.getCacheDir()));
            mTempAudioPath = Uri.fromFile(new File(filePath, System.currentTimeMillis() + "temp.voice"));
            // 设置录制好的音频文件保存路径
            mMediaRecorder.setOutputFile(mTempAudioPath.getPath());

            // MediaRecorder's state machine requires the source, format, encoder and output file
            // to be set before prepare, and prepare to come before start.
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示动画
     *
     * @param jsonName
     */
    private void showAnim(String jsonName) {
        // Swaps the recording animation to the given asset and loops it without end. It is called
        // on press and each time the gesture switches between the save and cancel states.
        llAnim.setAnimation(jsonName);
        llAnim.setRepeatCount(LottieDrawable.INFINITE);
        llAnim.playAnimation();
    }


    /**
     * 数据全部填写完成隐藏去完善资料
     */
    private void isAllPerfectData() {
        // The prompt stays visible while any tracked field is missing or empty, including labels,
        // interests and the voice signature. It is hidden only when all of them are present. A
        // null profile keeps it visible. Nickname, sex, constellation and avatar are not part of
        // the check.
        if (ppUserdata != null) {
            if (ppUserdata.getLabel() == null || ppUserdata.getLabel().isEmpty()
                    || TextUtils.isEmpty(ppUserdata.getAutograph()) || TextUtils.isEmpty(ppUserdata.getLocation())
                    || TextUtils.isEmpty(ppUserdata.getAudio_autograph()) || TextUtils.isEmpty(ppUserdata.getBirthday())
                    || TextUtils.isEmpty(ppUserdata.getVocation()) || TextUtils.isEmpty(ppUserdata.getEducation())
                    || TextUtils.isEmpty(ppUserdata.getSalary()) || TextUtils.isEmpty(ppUserdata.getCharacter())
                    || TextUtils.isEmpty(ppUserdata.getFigure()) || TextUtils.isEmpty(ppUserdata.getWeight())
                    || TextUtils.isEmpty(ppUserdata.getHeight()) || TextUtils.isEmpty(ppUserdata.getEmotion_status())
                    || TextUtils.isEmpty(ppUserdata.getAccept_dates()) || ppUserdata.getInterest() == null
                    || ppUserdata.getInterest().isEmpty()) {
                mTVRecommend.setVisibility(View.VISIBLE);

            } else {
                mTVRecommend.setVisibility(View.GONE);
            }
        } else {
            mTVRecommend.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> bindCommandMap) throws NoSuchMethodException {
        // Binds command ids to method names that are looked up by name. Logout reloads the profile
        // through update, a successful phone binding shows a confirmation dialog, and a finished
        // user-info request reloads the profile. Renaming these methods breaks the lookup.
        CommandMapBuilder.ofWithMap(this, bindCommandMap)
                .register(CommandID.LOGOUT, "update")
                .register(CommandID.MOBILE_BIND_SUCCESS, "onMobileBind")
                .register(CommandID.REQUEST_USER_INFO_SUCCESS, "onUpdateUserInfoFinish");
    }

    /**
     * Shows the phone-binding success dialog only while the host activity is alive.
     */
    public void onMobileBind() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            new VerifyMobileSuccessDialog(getContext()).show();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.welnotix.android.fragment.myinfo.MyDetailInfoFragment");
        super.onResume();
        // Every resume rereads the cached account info that setPPUserInfo needs for the avatar
        // URL, then fetches the profile again. Edits made in the nickname and signature screens
        // therefore appear on return.
        mUserInfoResult = UserUtils.getUserInfoResult();
        update();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.welnotix.android.fragment.myinfo.MyDetailInfoFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Writes the account info read at resume back to the cache, together with any avatar URL
        // that onUploadUserInfoFinished set on it.
        Cache.setUserInfo(this.mUserInfoResult);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Playback of the voice signature is stopped when the view is destroyed, so it does not
        // continue after the screen is gone.
        PPAudioPlayManager.getInstance().stopPlay(getContext());
    }

    @Override
    public void update() {
        // Refresh entry point for the Updatable interface and the LOGOUT command. It only fetches
        // the profile again.
        getUserInfo();
    }


    public void popPickImgeDlg() {
        // With both storage and camera permission, the picker opens directly. Otherwise an
        // explanation dialog comes first: confirming it opens the picker, and cancelling does
        // nothing.
        if (PermissionUtils.hasPermission(this.context, "android.permission.READ_EXTERNAL_STORAGE") && PermissionUtils.hasPermission(this.context, "android.permission.CAMERA")) {
            onSelectPhoto();
        } else {
            PPTipDialog.DialogStepBuilder.create()
                    .createContextSteps(this.context)
                    .createTitleSteps("权限使用说明")
                    .createContentSteps("需要您同意授予存储权限用于读取相册图片显示和选取照片更换头像，如果您需要使用摄像机拍摄照片作为头像，在使用摄像机前您还需要同意授予相机权限才能正常拍摄照片。")
                    .setConfirmText("确认")
                    .setConfirmListener(it -> {
                        onSelectPhoto();
                        return null;
                    })

                    .setCancelText("取消")
                    .build().show();
        }
    }

    public void onSelectPhoto() {
        // Opens the gallery for a single image, with camera capture allowed, then forces a square
        // 720 by 720 crop saved as PNG. isReturnEmpty lets the callback receive an empty list,
        // which is treated as an upload failure. The cropped file from getCutPath is what gets
        // uploaded.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.getInstance())
                .theme(com.faceunity.R.style.picture_WeChat_style)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .isPageStrategy(true)
                .setRecyclerAnimationMode(1)
                .isAndroidQTransform(true)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .setRequestedOrientation(-1)
                .selectionMode(1)
                .isPreviewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .imageFormat(".png")//图片后缀格式
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .showCropGrid(true)
                .isDragFrame(false)//是否可以拖动裁剪框
                .cropImageWideHigh(720, 720)
                .withAspectRatio(1, 1)
                .minimumCompressSize(100)
                .isEnableCrop(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result != null && !result.isEmpty()) {
                            LocalMedia localMedia = result.get(0);
                            String path = localMedia.getCutPath();
                            uploadImage(path);
                        } else {
                            PromptUtils.showToast("头像上传失败");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Uploads the cropped image, then sends a profile update that carries only the new picture
     * URL. A failure at either step shows a toast; for the update step the toast prefers the
     * server's message.
     */
    private void uploadImage(String localMedia) {
        try {
            PPImageUploader.Companion.getInstance().uploadFile(0, localMedia, "img", "photo", new UploadCallback() {
                @Override
                public void onUploadSuccess(int userID, String uploadUrl, String extra) {
                    // This local variable shadows the ppUserdata field, so the field is not
                    // changed by an avatar update.
                    PersonInfoData ppUserdata = new PersonInfoData();
                    ppUserdata.setPic(uploadUrl);
                    updatePPUserInfo(ppUserdata, "头像", new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            // PPUserGroupData is asked to fetch this user's info again with no
                            // listener. The header image here loads from uploadUrl directly at 40
                            // auto-size pixels instead of waiting for that fetch.
                            PPUserGroupData.getInstance().requestPersonInfo(String.valueOf(UserUtils.getUserId()), (PPUserGroupData.OnPersonInfoListener) null);
                            //更换图片
                            ImageUtils.loadSized(mHeadView, uploadUrl, DisplayUtils.toAutoSizePixels(40), DisplayUtils.toAutoSizePixels(40), R.drawable.default_user_bg);
                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            PromptUtils.showToast(result != null && result.getServerMsg() != null ? result.getServerMsg() : "头像更新失败");
                        }
                    });
                }

                @Override
                public void onUploadFailure(String message) {
                    PromptUtils.showToast("头像上传失败");
                }
            });
        } catch (Exception e) {
            PromptUtils.showToast("头像上传失败");
            e.printStackTrace();
        }
    }


    //------以下为界面点击入口------
    public void showVerifyMobileDialog() {
        // Opens the SMS phone-binding dialog while the activity is alive. A successful binding
        // arrives later through the MOBILE_BIND_SUCCESS command and onMobileBind.
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            verifyMobileDialog = new VerifyMobileDialog(getActivity());
            verifyMobileDialog.setType(SmsCodeType.BIND_MOBILE);
            verifyMobileDialog.setBindHintText(getResources().getString(R.string.bind_hint_user_info));
            verifyMobileDialog.show();
        }
    }

    private void requestPicPermissions() {
        PermissionUtils.requestPermissions(getContext(), PermissionUtils.CAMERA_STORAGE_PERMISSIONS, 1);
    }

    private void requestPhoneStatePermission() {
        // Asks for READ_PHONE_STATE with request code 1001 and opens the binding dialog once the
        // permission is held.
        PermissionUtils.requestPermissionWithCallback(getContext(), Manifest.permission.READ_PHONE_STATE, 1001, new PermissionUtils.PermissionRequestSuccessCallBack() {
            @Override
            public void onHasPermission() {
                showVerifyMobileDialog();
            }
        });
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Every branch that breaks falls through to the two instrumentation exit calls at the
        // bottom. Branches that return early must make those calls themselves, as each
        // null-profile guard does.
        switch (v.getId()) {
            case R.id.A064b001:
                // For accounts in the review whitelist, only female users may change the avatar,
                // nickname, signature or voice signature. Other users get a toast, and the case
                // breaks out before the editor opens.
                if (UserUtils.isInReviewWhitelist("user_detail_info_modify")) {
                    if (!UserUtils.isFemale()) {
                        PromptUtils.showToast("暂不支持修改");
                        break;
                    }
                }
                popPickImgeDlg();
                break;

            case R.id.A064b002:
                if (UserUtils.isInReviewWhitelist("user_detail_info_modify")) {
                    if (!UserUtils.isFemale()) {
                        PromptUtils.showToast("暂不支持修改");
                        break;
                    }
                }

                this.modifyNickName();
                break;

            case R.id.A064b003:
                // 暂不支持修改性别
                PromptUtils.showToast("暂不支持修改性别");
                break;

            case R.id.A064b004:
                this.showModifyConstellationDialog();
                break;

            case R.id.A064b005:
                this.showModifyLocationDialog();
                break;

            case R.id.layout_age:
                // Uses the picker built in onInitCustomOptionPicker. Its selection callback saves
                // the birthday and updates the age row.
                timePickerView.e();
                break;

            case R.id.layout_autograph:
                if (UserUtils.isInReviewWhitelist("user_detail_info_modify")) {
                    if (!UserUtils.isFemale()) {
                        PromptUtils.showToast("暂不支持修改");
                        break;
                    }
                }
                modifyAutograph();
                break;

            case R.id.layout_character:

                // While the profile is not loaded, these rows only show a loading toast. Otherwise
                // the dialog opens with the field's current value.
                if (ppUserdata == null) {
                    PromptUtils.showToast("正在加载用户信息...");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The second argument is the field key. It comes back through onSelect into
                // updateType and updateTextViewUser and must match the case labels there.
                showUpdateDialog("请选择您的性格", "character", ppUserdata.getCharacter());


                break;

            case R.id.layout_education:
                if (ppUserdata == null) {
                    PromptUtils.showToast("正在加载用户信息...");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                showUpdateDialog("请选择您的学历", "education", ppUserdata.getEducation());
                break;

            case R.id.layout_emotion:

                if (ppUserdata == null) {
                    PromptUtils.showToast("正在加载用户信息...");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showUpdateDialog("请选择您的情感状态", "emotion_status", ppUserdata.getEmotion_status());
                break;

            case R.id.layout_height:
                if (ppUserdata == null) {
                    PromptUtils.showToast("正在加载用户信息...");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                showUpdateDialog("请选择您的身高", "height", ppUserdata.getHeight());
                break;

            case R.id.layout_invite:

                if (ppUserdata == null) {
                    PromptUtils.showToast("正在加载用户信息...");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showUpdateDialog("请选择您是否接受约会", "accept_dates", ppUserdata.getAccept_dates());
                break;

            case R.id.layout_stature:

                if (ppUserdata == null) {
                    PromptUtils.showToast("正在加载用户信息...");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                showUpdateDialog("请选择您的身材", "figure", ppUserdata.getFigure());
                break;

            case R.id.layout_tag:
                // Label editing checks its own preconditions in showSelectLableDialog, so no null
                // guard is needed here.
                showSelectLableDialog();
                break;

            case R.id.layout_voice_autograph:
                if (UserUtils.isInReviewWhitelist("user_detail_info_modify")) {
                    if (!UserUtils.isFemale()) {
                        PromptUtils.showToast("暂不支持修改");
                        break;
                    }
                }

                // Only reveals the recording overlay. Recording itself starts from the press on
                // the record button inside it.
                initAudioRecordView();
                break;

            case R.id.layout_weight:
                if (ppUserdata == null) {
                    PromptUtils.showToast("正在加载用户信息...");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                showUpdateDialog("请选择您的体重", "weight", ppUserdata.getWeight());
                break;

            case R.id.layout_year_money:

                if (ppUserdata == null) {
                    PromptUtils.showToast("正在加载用户信息...");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                showUpdateDialog("请选择您的工资", "salary", ppUserdata.getSalary());
                break;

            case R.id.mLLInterest:
            case R.id.mFMTag:
                if (ppUserdata == null) {
                    PromptUtils.showToast("正在加载用户信息...");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The current interests are passed to the interest screen as JSON. This screen
                // shows any change after its next profile fetch, such as on resume.
                PPUIManager.INSTANCE.openInterest(context, JSONUtils.toJson(ppUserdata.getInterest()));
                break;

            case R.id.mLLOccupation:
                if (ppUserdata == null) {
                    PromptUtils.showToast("正在加载用户信息...");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showUpdateDialog("请选择您的职业", "vocation", ppUserdata.getVocation());
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initAudioRecordView() {
        recordVoiceRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the shared single-choice dialog for one profile field, with this fragment as its
     * listener, so the choice arrives in onSelect with the same type key. The title and data are
     * applied after show.
     */
    private void showUpdateDialog(String title, String type, String value) {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            PPUserDataUpdateDialog pPUserDataUpdateDialog = new PPUserDataUpdateDialog(context);
            pPUserDataUpdateDialog.setOnSelectListener(this);
            pPUserDataUpdateDialog.show();
            pPUserDataUpdateDialog.setDialogTitle(title);
            pPUserDataUpdateDialog.setData(type, value);
        }


    }


    /**
     * 条件选择器初始化
     */
    private void onInitCustomOptionPicker() {

        // The selectable range ends exactly 18 years before today, so no birthday of someone
        // younger than 18 can be picked. startDate sets the earliest allowed date.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(1940, Calendar.JANUARY, 1);
        endDate.add(Calendar.YEAR, -18);
        timePickerView = new TimePickerView.Builder(requireActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date is formatted as yyyy-MM-dd and sent alone. On success the age
                // row shows the age derived from that same string.
                birthday = getDateTimeString(date.getTime(), "yyyy-MM-dd");

                PersonInfoData personInfoData = new PersonInfoData();
                personInfoData.setBirthday(birthday);
                //请求修改生日
                updatePPUserInfo(personInfoData, "年龄", new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        layout_age.setContent("" + getAgeFromBirthTime(getDateFromFormatString(birthday)));
                    }

                    @Override
                    public void onRequestFailure(BaseResult failureResult) {

                    }
                });

            }
        })
                .a(new boolean[]{true, true, true, false, false, false})
                .i(18)
                .c(true)
                .d(ContextCompat.getColor(requireContext(), com.faceunity.R.color.white))
                .a(endDate)
                .a(startDate, endDate)
                .d(false)
                .a(false)
                .a();
    }

    /**
     * Formats epoch milliseconds in the device locale, building a new SimpleDateFormat on each
     * call because that class is not thread-safe.
     */
    public String getDateTimeString(long timeMills, String pattern) {
        Date date = new Date(timeMills);
        SimpleDateFormat sdr = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdr.format(date);
    }

    /**
     * 转成Date类型
     *
     * @param formatString
     * @return
     */
    public static Date getDateFromFormatString(String formatString) {
        // Parses yyyy-MM-dd. On a parse failure the exception is printed and null is returned,
        // which getAgeFromBirthTime turns into 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try {
            date = sdf.parse(formatString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获取年龄
     * @param date
     * @return
     */
    public static int getAgeFromBirthTime(Date date) {
        // The age is the difference in years, reduced by one if this year's birthday is still
        // ahead. Example: a year difference of 24, a birth month of 6 and a current month of 3
        // give a negative month difference, so the result is 23. A null date gives 0.
        int age = 0;
        if (date != null) {
            Calendar now = Calendar.getInstance();
            int now_year = now.get(Calendar.YEAR);
            // Calendar months are zero-based, hence the +1 on both sides. The same Calendar is
            // reused for the birth date only after the current values have been read from it.
            int now_month = now.get(Calendar.MONTH) + 1;
            int now_day = now.get(Calendar.DAY_OF_MONTH);
            now.setTime(date);
            int birth_year = now.get(Calendar.YEAR);
            int birth_month = now.get(Calendar.MONTH) + 1;
            int birth_day = now.get(Calendar.DAY_OF_MONTH);
            int computer_year = now_year - birth_year;
            int computer_month = now_month - birth_month;
            int computer_day = now_day - birth_day;

            //计算实际年龄
            age = computer_year > 0 ? computer_year : 0;

            if (computer_month < 0 || (computer_month == 0 && computer_day < 0)) {
                age--;
            }

        }

        return age;
    }


    /**
     * 选择个人标签
     */
    private void showSelectLableDialog() {
        // The dialog needs the server's label templates. Without them a data-error toast is shown
        // and no dialog opens.
        if (ppUserdata == null || ppUserdata.getLabel_tem() == null || ppUserdata.getLabel_tem().size() == 0) {
            PromptUtils.showToast("数据异常");
            return;
        }


        mSelectLabelDialog = new SelectLabelDialog(getContext(), new Function1<ArrayList<String>, Unit>() {
            @Override
            public Unit invoke(ArrayList<String> labels) {
                // An empty selection is ignored, so labels cannot be cleared from this dialog.
                if (labels.size() <= 0) {
                    return null;
                }
                PersonInfoData personInfoData = new PersonInfoData();
                personInfoData.setLabel(labels);
                //设置标签
                updatePPUserInfo(personInfoData, "标签", new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        // The row and the local copy change only after the server has accepted the
                        // new list.
                        setLableText(labels);
                        ppUserdata.setLabel(labels);
                    }

                    @Override
                    public void onRequestFailure(BaseResult failureResult) {

                    }
                });
                return null;
            }
        }, ppUserdata.getLabel_tem(), ppUserdata.getLabel());
        // The templates and the current labels are passed to the constructor and then set again
        // through the setters before show.
        mSelectLabelDialog.setLabelList(ppUserdata.getLabel_tem());
        mSelectLabelDialog.setSelectList(ppUserdata.getLabel());
        mSelectLabelDialog.show();
    }


    /**
     * 设置用户信息
     */
    private void setPPUserInfo() {
        // Paints the freshly fetched profile into every row, and is called only from the success
        // path of getUserInfo. The avatar URL comes from mUserInfoResult, not from the profile, so
        // it depends on onResume having read the cached account info.
        nicknameItem.setContent(ppUserdata.getNickname());
        this.setGenderText(ppUserdata.getSex());
        this.setLoacationText(ppUserdata.getLocation());
        this.setConstellationText(ppUserdata.getConstellation() == null ? 0 : ppUserdata.getConstellation());
        //更换图片
        ImageUtils.loadSized(mHeadView, mUserInfoResult.getData_2().getPicUrl(), DisplayUtils.toAutoSizePixels(40), DisplayUtils.toAutoSizePixels(40), R.drawable.default_user_bg);
        this.setLableText(ppUserdata.getLabel());

        TextView tvContent = layout_autograph.getContentText();
        // An empty signature shows a bold, accent-coloured prompt, and a real value uses normal
        // dark text. Labels and constellation follow the same pattern.
        if (TextUtils.isEmpty(ppUserdata.getAutograph())) {
            layout_autograph.setContent("填写个性签名");
            tvContent.setTextColor(Color.parseColor("#8C73FF"));
            tvContent.getPaint().setFakeBoldText(true);
        } else {
            tvContent.setTextColor(Color.parseColor("#333333"));
            tvContent.getPaint().setFakeBoldText(false);
            layout_autograph.setContent(ppUserdata.getAutograph());
        }


        // Age is shown only when a birthday exists. Otherwise the row keeps whatever content it
        // already had.
        if (!TextUtils.isEmpty(ppUserdata.getBirthday())) {
            layout_age.setContent("" + getAgeFromBirthTime(getDateFromFormatString(ppUserdata.getBirthday())));
        }

        // The choice fields fall back to a prompt only when the value is null. An empty string is
        // shown as it is.
        mLLOccupation.setContent(ppUserdata.getVocation() == null ? "请选择您的职业" : ppUserdata.getVocation());

        layout_education.setContent(ppUserdata.getEducation() == null ? "请选择您的学历" : ppUserdata.getEducation());

        layout_year_money.setContent(ppUserdata.getSalary() == null ? "请选择您的年薪" : ppUserdata.getSalary());

        layout_character.setContent(ppUserdata.getCharacter() == null ? "请选择您的性格" : ppUserdata.getCharacter());

        layout_stature.setContent(ppUserdata.getFigure() == null ? "请选择您的身材" : ppUserdata.getFigure());

        layout_weight.setContent(ppUserdata.getWeight() == null ? "请选择您的体重" : ppUserdata.getWeight());

        layout_height.setContent(ppUserdata.getHeight() == null ? "请选择您的身高" : ppUserdata.getHeight());

        layout_emotion.setContent(ppUserdata.getEmotion_status() == null ? "请选择您的情感状态" : ppUserdata.getEmotion_status());

        layout_invite.setContent(ppUserdata.getAccept_dates() == null ? "请选择您是否接受约会" : ppUserdata.getAccept_dates());

        // Without a voice URL the bold hint is shown. Otherwise the chip shows the stored duration
        // in seconds.
        if (TextUtils.isEmpty(ppUserdata.getAudio_autograph())) {
            mTVVoiceHint.getPaint().setFakeBoldText(true);
            mTVVoiceHint.setVisibility(View.VISIBLE);
            mLLVoiceTime.setVisibility(View.GONE);
        } else {
            mTVVoiceHint.setVisibility(View.GONE);
            mLLVoiceTime.setVisibility(View.VISIBLE);
            mTVVoiceTime.setText(ppUserdata.getAudio_time() + "''");
        }

        HashMap<String, ArrayList<String>> mInterest = ppUserdata.getInterest();
        // A missing or empty interest map shows the add-interests prompt instead of the tag list.
        if (mInterest == null || mInterest.isEmpty()) {
            mLLInterest.setVisibility(View.VISIBLE);
            mFMTag.setVisibility(View.GONE);
        } else {
            mLLInterest.setVisibility(View.GONE);
            mFMTag.setVisibility(View.VISIBLE);
            setTagData(mInterest);
        }

        // The completeness prompt is computed last, from the same profile object.
        isAllPerfectData();
    }

    // 设置标签
    private void setTagData(HashMap<String, ArrayList<String>> tag) {
        // Flattens the map into category and value pairs in a fixed category order, and values
        // under any other key are not shown. Example: music with two values and sports with one
        // give the sports pair first, then both music pairs in list order.
        ArrayList<Pair<String, String>> tags = new ArrayList<>();
        addInterest("运动", tag, tags);
        addInterest("美食", tag, tags);
        addInterest("音乐", tag, tags);
        addInterest("书籍", tag, tags);
        addInterest("影视", tag, tags);
        mAdapter.setTags(tags);
    }

    /**
     * Appends one pair per value under the given key and skips a missing or empty list. The tags
     * list is raw and is filled with kotlin Pair objects.
     */
    private void addInterest(String key, HashMap<String, ArrayList<String>> tag, ArrayList tags) {
        ArrayList<String> ir = tag.get(key);
        if (ir != null && !ir.isEmpty()) {
            for (String value : ir) {
                tags.add(new Pair<>(key, value));
            }
        }
    }

    /**
     * 用户资料显示部分
     */
    private void setLableText(ArrayList<String> lable) {
        // Joins the labels with the 、 separator and then drops the trailing one: labels A and B
        // build A、B、 and display A、B. A null or empty list shows the bold prompt instead.
        TextView tvContent = layout_tag.getContentText();
        if (lable == null || lable.isEmpty()) {
            layout_tag.setContent("选择个人标签");
            tvContent.setTextColor(Color.parseColor("#8C73FF"));
            tvContent.getPaint().setFakeBoldText(true);

        } else {
            StringBuilder sb = new StringBuilder();
            for (String lab : lable) {
                sb.append(lab);
                sb.append("、");
            }
            tvContent.setTextColor(Color.parseColor("#333333"));
            tvContent.getPaint().setFakeBoldText(false);
            layout_tag.setContent(sb.substring(0, sb.length() - 1));
        }
    }

    private void updatePPUserInfo(PersonInfoData personInfoData, String msg, RequestCallback<BaseResult> requestCallback) {
        // All profile writes go through here. The caller's callback runs before the toast. On
        // failure the server message is shown, and msg plus the failure suffix is used only when
        // there is no result object at all.
        RetrofitRepo.getPpApiService().updatePersonInfo(personInfoData).setClass(BaseResult.class).enqueue(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                if (requestCallback != null) {
                    requestCallback.onRequestSuccess(result);
                }

                PromptUtils.showToast(msg + "修改成功");
            }

            @Override
            public void onRequestFailure(BaseResult failureResult) {

                if (requestCallback != null) {
                    requestCallback.onRequestFailure(failureResult);
                }

                if (failureResult == null) {
                    PromptUtils.showToast(msg + "修改失败");
                } else {
                    PromptUtils.showToast(failureResult.getServerMsg());
                }
            }
        });
    }

    private void getUserInfo() {
        // Fetches the current user's profile, replaces ppUserdata with it and repaints every row.
        // A failure only shows a toast and leaves the previous data on screen.
        RetrofitRepo.getPpApiService().getUserDoc().enqueue(new RequestCallback<PPUserResult>() {
            @Override
            public void onRequestSuccess(PPUserResult result) {
                ppUserdata = result.getData();
                setPPUserInfo();
            }

            @Override
            public void onRequestFailure(PPUserResult failureResult) {
                PromptUtils.showToast(failureResult == null || failureResult.getServerMsg() == null ? "个人信息获取失败" : failureResult.getServerMsg());
            }
        });
    }


    private void modifyNickName() {
        Intent intent = new Intent(getContext(), ModifyNameActivity.class);
        // The current nickname is passed under the NICK_NAME extra. The edited value shows after
        // the fetch on the next resume, and the signature editor below works the same way.
        intent.putExtra("NICK_NAME", ppUserdata.getNickname());
        this.startActivity(intent);
    }

    private void modifyAutograph() {
        Intent intent = new Intent(getContext(), ModifyAutographActivity.class);
        intent.putExtra("AUTOGRAPH", ppUserdata.getAutograph());
        this.startActivity(intent);
    }

    private void showModifyGenderDialog() {
        // Builds a new list dialog over mGenders with this fragment as its listener.
        // onValueSelected recognises it by its reference.
        mGenderDialog = new TextListDialog<>(getActivity(), this);

        mGenderDialog.getListController().setTexts(new String[0]);

        mGenderDialog.setTitleText(com.faceunity.R.string.gender);
        mGenderDialog.getListController().setTexts(mGenders);
        mGenderDialog.show();
    }

    private void showModifyLocationDialog() {
        // Opens the address picker with the row's current text. The 保密 choice is stored on its
        // own, and any other choice as province-city, so province P and city C become P-C. No
        // request is sent when the result equals the stored location.
        new AddressSelectDialog(getActivity(), locationItem.getContent(), new AddressSelectDialog.OnAddressSelectedListener() {
            @Override
            public void onAddressSelectedEvent(String newProvName, String newCityName) {
                String location = "保密".equals(newProvName) ? newProvName : newProvName + "-" + newCityName;

                String preLocation = ppUserdata.getLocation();

                if (!location.equals(preLocation)) {
                    PersonInfoData personInfoData = new PersonInfoData();
                    personInfoData.setLocation(location);
                    updatePPUserInfo(personInfoData, "位置", new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            ppUserdata.setLocation(location);
                            locationItem.setContent(location);
                        }

                        @Override
                        public void onRequestFailure(BaseResult failureResult) {

                        }
                    });
                }
            }
        }).show();
    }

    private void showModifyConstellationDialog() {
        // Builds a new list dialog over the pickable constellations. Its reference in
        // mConstellationDialog is what onValueSelected compares against.
        mConstellationDialog = new TextListDialog<>(getActivity(), this);

        mConstellationDialog.getListController().setTexts(new String[0]);

        mConstellationDialog.setTitleText(R.string.constellation);
        mConstellationDialog.getListController().setTexts(mConstellations);
        mConstellationDialog.show();

    }

    @Override
    public void onImagePicFail() {
        PromptUtils.showToast("上传头像失败");
    }

    @Override
    public void onValueSelected(Dialog dialog, PopupWindow popupWindow, int keyId, String key, String value, long parentId, Object additionalData) {

        int index;
        // Handles TextListDialog selections. Which dialog fired is decided by comparing it with
        // the stored dialog fields, and a null dialog is ignored.
        if (dialog == null) {
            return;
        }

        if (dialog == mGenderDialog) {
            // The gender code is the matching index in mGenders, or 0 when no entry matches. An
            // unchanged code sends no request.
            index = 0;
            for (int i = 0; i < mGenders.length; ++i) {
                String gender = mGenders[i];
                if (gender.equals(key)) {
                    index = i;
                    break;
                }
            }
            if (ppUserdata.getSex() != null && index == ppUserdata.getSex()) {
                return;
            }

            PersonInfoData personInfoData = new PersonInfoData();
            personInfoData.setSex(index);
            this.updatePPUserInfo(personInfoData, "性别", new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    ppUserdata.setSex(personInfoData.getSex());
                    setGenderText(personInfoData.getSex());
                }

                @Override
                public void onRequestFailure(BaseResult failureResult) {

                }
            });


        } else if (dialog == mConstellationDialog) {
            // 星座编号从1开始，未匹配时为0
            index = 0;
            for (int i = 0; i < mConstellations.length; ++i) {
                String constellation = mConstellations[i];
                if (constellation.equals(key)) {
                    index = i + 1;
                    break;
                }
            }

            // Picking the first constellation stores 1, which setConstellationText then shows as
            // mAllConstellations[1]. A request is sent only when the id differs from the stored
            // one or nothing was stored.
            if (ppUserdata != null && (ppUserdata.getConstellation() == null || index != ppUserdata.getConstellation())) {
                PersonInfoData personInfoData = new PersonInfoData();
                personInfoData.setConstellation(index);
                updatePPUserInfo(personInfoData, "星座", new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        ppUserdata.setConstellation(personInfoData.getConstellation());
                        setConstellationText(personInfoData.getConstellation());
                    }

                    @Override
                    public void onRequestFailure(BaseResult failureResult) {

                    }
                });
            }
        }

    }

    /**
     * Handles an avatar-edit result delivered as a CommonResult whose extra 2 marks the avatar,
     * and only while the host activity is resumed. On success, a returned URL replaces the cached
     * avatar and reloads the header. On a general error, picture flags 2 and 3 show the limit or
     * manual-review message, flags 0 or 1 with a URL still apply the URL, and an edit-limit code
     * shows its description.
     */
    public void onUploadUserInfoFinished(CommonResult commonResult) {
        if (!this.isCurrentActivity()) {
            return;
        }

        Object resultObject = commonResult.getResultObject();
        int action = ((Integer) commonResult.getExtra());

        // 2 表示头像修改
        if (action == 2) {
            UserEditResult result = (UserEditResult) resultObject;

            if (commonResult.getResultCode() == ResultCode.SUCCESS) {

                if (result != null && result.getmData() != null && result.getmData().getPic_url() != null) {
                    mUserInfoResult.getData_2().setPicUrl(result.getmData().getPic_url());

                    ImageUtils.loadSized(mHeadView, mUserInfoResult.getData_2().getPicUrl(), DisplayUtils.toAutoSizePixels(40), DisplayUtils.toAutoSizePixels(40), R.drawable.default_user_bg);
                    PromptUtils.showToastResource(R.string.modify_head_potrait_success);
                }
            } else if (commonResult.getResultCode() == ResultCode.ERROR_GENERAL) {

                // handleResultCode runs before the picture-flag checks. Its return value decides
                // only whether the generic failure toast is still needed at the end.
                boolean ret = AppUtils.handleResultCode(commonResult.getResultCode().getCode());

                if (result.getPicFlag() != 0 && result.getPicFlag() != 1) {
                    if (result.getPicFlag() == 2) {
                        PromptUtils.showToastResource(com.faceunity.R.string.edit_headicon_limited);
                        return;
                    }
                    if (result.getPicFlag() == 3) {
                        PromptUtils.showToastResource(com.faceunity.R.string.edit_headicon_manual_review);
                        return;
                    }
                } else if (result.getmData() != null && result.getmData().getPic_url() != null) {
                    mUserInfoResult.getData_2().setPicUrl(result.getmData().getPic_url());

                    ImageUtils.loadSized(mHeadView, mUserInfoResult.getData_2().getPicUrl(), DisplayUtils.toAutoSizePixels(40), DisplayUtils.toAutoSizePixels(40), R.drawable.default_user_bg);
                    return;
                }

                if (commonResult.getResultCode().getCode() == ResultCode.HEAD_ICON_EDIT_MAX.getCode()) {
                    PromptUtils.showToast(ResultCode.HEAD_ICON_EDIT_MAX.getDescription());
                    return;
                }
                if (!ret) {
                    PromptUtils.showToastResource(R.string.modify_head_potrait_fail);
                }
            }
        }
    }

    private void setGenderText(int gender) {
        // Codes outside 1 to length minus 1, including 0 and negative values, show mGenders[0].
        // With three entries, code 2 shows the third entry.
        if (gender <= 0 || gender >= mGenders.length) {
            gender = 0;
        }

        genderItem.setContent(mGenders[gender]);
    }

    private void setConstellationText(int constellationId) {

        // Ids out of range are treated as 0, which shows the placeholder prompt.
        if (constellationId < 0 || constellationId >= mAllConstellations.length) {
            constellationId = 0;
        }

        TextView textView = constellationItem.getContentText();

        if (constellationId == 0) {
            constellationItem.setContent("选择星座");
            textView.setTextColor(Color.parseColor("#8C73FF"));
            textView.getPaint().setFakeBoldText(true);
        } else {
            constellationItem.setContent(mAllConstellations[constellationId]);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.getPaint().setFakeBoldText(false);
        }
    }

    private void setLoacationText(String loacation) {
        // An empty location shows the default location string from resources.
        String locationStr = StringUtils.isEmpty(loacation) ? this.getResources().getString(R.string.default_location) : loacation;
        this.locationItem.setContent(locationStr);
    }

    /**
     * Target of the REQUEST_USER_INFO_SUCCESS command. It only reloads the profile.
     */
    private void onUpdateUserInfoFinish() {
        this.update();
    }



    private boolean isCurrentActivity() {
        // True only while ActivityManager reports the host activity as resumed.
        return ActivityManager.getInstance().isActivityResumed(this.getActivity());
    }


    /**
     * 获取服务器时间戳
     */
    private void requestServerTimeStamp() {
        PublicAPI.requestTimeStamp().enqueue(new RequestCallback<TimeStampResult>() {
            @Override
            public void onRequestFailure(TimeStampResult failureResult) {
            }

            @Override
            public void onRequestSuccess(TimeStampResult result) {
            }
        });
    }

    @Override
    public void onImagePicSuccess(String newHeadPicPath) {


    }


    @Override
    public void onSelect(String type, String text) {

        // Called by PPUserDataUpdateDialog with the field key given to showUpdateDialog and the
        // chosen text. updateType builds a payload holding only that field, plus the field name
        // for the toasts. The row and the local copy are patched only after the server accepts.
        Pair<String, PersonInfoData> data = updateType(type, text);

        updatePPUserInfo(data.getSecond(), data.getFirst(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {

                updateTextViewUser(type, text);

            }

            @Override
            public void onRequestFailure(BaseResult failureResult) {

            }
        });

    }

    private void updateTextViewUser(String type, String text) {
        // Copies an accepted choice into ppUserdata and into that field's row. The keys match
        // updateType, and an unknown key changes nothing.
        switch (type) {
            case "height":
                ppUserdata.setHeight(text);
                layout_height.setContent(text);
                break;

            case "weight":
                ppUserdata.setWeight(text);
                layout_weight.setContent(text);
                break;

            case "figure":
                ppUserdata.setFigure(text);
                layout_stature.setContent(text);
                break;

            case "emotion_status":
                ppUserdata.setEmotion_status(text);
                layout_emotion.setContent(text);
                //情感状态
                break;

            case "vocation":
                ppUserdata.setVocation(text);
                mLLOccupation.setContent(text);
                //职业
                break;


            case "education":
                ppUserdata.setEducation(text);
                layout_education.setContent(text);
                break;

            case "salary":
                ppUserdata.setSalary(text);
                layout_year_money.setContent(text);
                //收入
                break;

            case "character":
                ppUserdata.setCharacter(text);
                layout_character.setContent(text);
                break;

            case "accept_dates":
                ppUserdata.setAccept_dates(text);
                layout_invite.setContent(text);
                break;

        }
    }

    private Pair<String, PersonInfoData> updateType(String type, String text) {

        // Maps a field key to a payload holding only that field and to a display name for the
        // toasts. An unknown key yields an empty payload with the generic 资料 name.
        PersonInfoData personInfoData = new PersonInfoData();
        String msg = "资料";
        switch (type) {
            case "height":
                personInfoData.setHeight(text);
                msg = "身高";
                break;

            case "weight":
                personInfoData.setWeight(text);
                msg = "体重";
                break;

            case "figure":
                personInfoData.setFigure(text);
                msg = "身材";
                break;

            case "emotion_status":
                personInfoData.setEmotion_status(text);
                msg = "情感状态";
                //情感状态
                break;

            case "vocation":
                personInfoData.setVocation(text);
                msg = "职业";
                //职业
                break;


            case "education":
                personInfoData.setEducation(text);
                msg = "学历";
                break;

            case "salary":
                personInfoData.setSalary(text);
                msg = "收入";

                //收入
                break;

            case "character":
                personInfoData.setCharacter(text);
                msg = "性格";
                break;

            case "accept_dates":
                personInfoData.setAccept_dates(text);
                msg = "是否接受约会";
                break;
        }

        return new Pair<>(msg, personInfoData);
    }

    @Override
    public void onPause() {
        // The lifecycle overrides here only add instrumentation session hooks around the
        // superclass calls.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.welnotix.android.fragment.myinfo.MyDetailInfoFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.welnotix.android.fragment.myinfo.MyDetailInfoFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Handles only the auto-stop message. When MAX_AUDIO_TIME passes during a recording, it runs
     * the same steps as a finger release: it stops the recorder, offers the take unless the
     * gesture is in the cancel state, and resets the button text. The message's what value must
     * stay the one posted in startRect and removed in stopRec.
     */
    @NBSInstrumented
    class CustomHandler extends Handler {

        private int handleCount = 0;

        public NBSRunnableInspect runnableInspect = new NBSRunnableInspect();

        @Override
        public void handleMessage(android.os.Message msg) {
            if (runnableInspect != null) {
                runnableInspect.preRunMethod();
            }
            this.handleCount = this.handleCount + 15;
            super.handleMessage(msg);


            if (WHAT_STOP_RECORD == msg.what) {
                stopRec();
                if (!mUpDirection) {
                    checkAudioTimeLength();
                }
                mTVRecord.setText("长按 录音");


            }

            if (runnableInspect != null) {
                runnableInspect.sufRunMethod();
            }
        }
    }
}
