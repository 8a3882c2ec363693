/*
 * Sign-in panel showing the day calendar, two preview gifts, a hint and one action button whose
 * meaning depends on sign state. init inflates the layout with the button disabled and no day
 * marked; the update helpers then read signInfo to set the title, gift previews, button text and
 * colour, hint and calendar indices. A click, once dataLoaded is true, either follows the reset
 * path or, when today is not yet signed, closes the panel through CloseListener and opens a live
 * room whose StarRoomInfo asks it to show the sign gift. showFromType selects the analytics
 * channel recorded before that room is opened.
 */
package com.welnotix.android.widget.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.SignInfoResult;
import com.welnotix.android.cloudapi.result.SignRoomIdResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

import org.json.JSONObject;

public class SignLayout extends RelativeLayout implements android.view.View.OnClickListener {

	private SignDailyView signDailyView;
	private ImageView giftPicL,giftPicR;
	private TextView giftNameL,giftNameR;
	private TextView hintText;
	private TextView titleText;
	private Context context;
	private RoundTextView signButton;
	/**
	 * Read by every update helper and by onClick; only updateTitle checks it for null.
	 */
	private SignInfoResult signInfo;
    /**
     * When null or carrying room id 0, onClick picks a random room from SignUtils instead.
     */
    private SignRoomIdResult roomIdInfo;
	private View rootView;
	private CloseListener closeListener;
	/**
	 * Expected to be one of the TYPE_ constants; any other value leaves SensorsConfig.videoChannel
	 * as it was.
	 */
	private int showFromType;

	public interface CloseListener{
		void onClose();
	}
	
	public static final int TYPE_SIGN = 1;
	public static final int TYPE_USER_TASK = 2;
	public static final int TYPE_ACCOUNT_SIGN = 3;
	public SignLayout(Context context){
		super(context);
		init(context);
	}
	
	public SignLayout(Context context,AttributeSet attributeSet ){
		super(context,attributeSet);
		init(context);
	}
	
	public SignLayout(Context context,AttributeSet attributeSet ,int defStyle){
		super(context,attributeSet,defStyle);
		init(context);
	}
	
	/**
	 * Shared by all three constructors; the layout is inflated straight into this RelativeLayout.
	 */
	private void init(Context context){
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_sign_daily, this);
		signButton = (RoundTextView) rootView.findViewById(R.id.sign_daily_bt);
		signButton.setOnClickListener(this);
        // Stays disabled until updateSignButton enables it for an unsigned state.
        signButton.setEnabled(false);
		
		signDailyView = (SignDailyView) rootView.findViewById(R.id.id_sign_view);
		// An index of -1 marks no day, the same value updateSignDaysView passes for zero signed
		// days.
		signDailyView.setSignDaysIndex(-1);
		giftPicL = (ImageView)rootView.findViewById(R.id.sign_daily_gift_pic_l);
		giftPicR = (ImageView)rootView.findViewById(R.id.sign_daily_gift_pic_r);
		giftNameL = (TextView)rootView.findViewById(R.id.sign_daily_gift_name_l);
		giftNameR = (TextView)rootView.findViewById(R.id.sign_daily_gift_name_r);
		hintText = (TextView)rootView.findViewById(R.id.sign_daily_hint);
		titleText = (TextView) rootView.findViewById(R.id.sign_daily_title);
	}
	
	public void setSignTitleText(String str){
		titleText.setText(str);
	}

	public void setOnCloseListener(CloseListener listener){
		this.closeListener = listener;
	}

	public void setShowFromType(int type){
		this.showFromType = type;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sign_daily_bt){

			// Clicks are ignored until dataLoaded is true, since everything below reads signInfo.
			if (!dataLoaded){
				return;
			}
			// Reset takes precedence over signing; when already signed without a reset, the click
			// does nothing.
			if (signInfo.isNeedReset()){
                SensorsAutoTrackUtils.getInstance().trackViewElement(v, "Atc033b002");
				refreshUserAfterReset();
			}else{
				if (!signInfo.isAlreadyQiandao()) {
                    SensorsAutoTrackUtils.getInstance().trackViewElement(v, "Atc033b003");
					//没有重置 也没签到过 进入直播间
					if (closeListener != null) {
						// The panel is closed before the room is opened, whether or not a room is
						// found.
						closeListener.onClose();
					}
					
						long roomId = 5555;
                        long gmRoomId = 0;
                        boolean gmRoom = false;
                        int gm_type = 0;
                        if (roomIdInfo == null || roomIdInfo.getRoom_id() == 0) {
                            roomId = SignUtils.getRandomLiveRoomId();
                        } else {
                            roomId = roomIdInfo.getRoom_id();
                            gmRoom = roomIdInfo.isGm_room();
                            gmRoomId = roomIdInfo.getGm_room_id();
                        }
                        // A non-positive room id, including one from the random pick, opens
                        // nothing.
                        if (roomId > 0) {
						    // Any exception while building or launching the room is caught and
						    // ignored.
						    try{
						        if(showFromType == TYPE_ACCOUNT_SIGN){
						            SensorsConfig.videoChannel=SensorsConfig.VideoChannelType.ACCOUNT_SIGN_ENTER.getValue();
                                }else if(showFromType == TYPE_SIGN){
						            SensorsConfig.videoChannel=SensorsConfig.VideoChannelType.SIGN_ENTER.getValue();
                                }else if(showFromType == TYPE_USER_TASK){
						            SensorsConfig.videoChannel=SensorsConfig.VideoChannelType.USER_TASK_SIGN.getValue();
                                }
                                gm_type = gmRoom ? 5 : 0;
								// For a gm room the first id is gm_room_id and gm_type is 5,
								// otherwise both ids are roomId. Example: room_id 100, gm room,
								// gm_room_id 200 gives ids (200, 100) with gm_type 5.
								StarRoomInfo starRoomInfo = new StarRoomInfo(true, gmRoom ? gmRoomId : roomId,
                                        roomId, null, "", null, 0, 0, "", 0, 0, 0, 0, gm_type, null);
                                starRoomInfo.setShowSignGift(true);
                                // The double badge in the room follows the same double_reward flag
                                // that picks the title.
                                starRoomInfo.setShowSignGiftDoubleIcon(signInfo.isDouble_reward());
                                ShowUtils.requestNetworkPermission(context, starRoomInfo);
							}catch (Exception e){
								
							}
						}
				}
			}
		}
	}

	public void refreshUserInfo(){
		UserUtils.getAccessToken();
	}

	/**
	 * Uses the new-user title when double rewards apply, otherwise the normal sign title.
	 */
	private void updateTitle(){
		if (signInfo == null){
			return;
		}
		if (signInfo.isDouble_reward()){
			setSignTitleText(context.getResources().getString(R.string.sign_daily_newuser_title));
		}else{
			setSignTitleText(context.getResources().getString(R.string.sign_daily_sign_title));
		}
	}
	
	private void updateGiftPreview(){
		JSONObject item1,item2;
		// Day 3 or 7 previews show indices 3 and 4, every other day indices 1 and 2; e.g. day 5
		// shows 1 and 2.
		if (signInfo.getCurrentDays() == 3 || signInfo.getCurrentDays() == 7){
			item1 = SignUtils.findJsonByShowIndex(3);
			item2 = SignUtils.findJsonByShowIndex(4);
		}else{
			item1 = SignUtils.findJsonByShowIndex(1);
			item2 = SignUtils.findJsonByShowIndex(2);
		}
		// A missing entry leaves that slot untouched; missing keys come back from optString as
		// empty strings.
		if (item1 != null) {
			String pic = item1.optString("img");
			String name = item1.optString("name");
			ImageUtils.loadWithPlaceholder(giftPicL, pic, R.drawable.default_gift_icon);
			giftNameL.setText(name + "");
		}
		if (item2 != null) {
			String pic = item2.optString("img");
			String name = item2.optString("name");
			ImageUtils.loadWithPlaceholder(giftPicR, pic, R.drawable.default_gift_icon);
			giftNameR.setText(name + "");
		}
	}
	
	/**
	 * Signed today: disabled with the light colour; otherwise enabled with the strong colour and
	 * reset or sign text.
	 */
	private void updateSignButton(){
		if (signInfo.isAlreadyQiandao()) {
			signButton.setText(context.getResources().getString(R.string.sign_daily_sign_get_gift_bt));
			signButton.setEnabled(false);
			signButton.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_FEC8CF));
		}else{
			signButton.setEnabled(true);
			signButton.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_FC455D));
			if (signInfo.isNeedReset()) {
				signButton.setText(context.getResources().getString(R.string.sign_daily_sign_reset_bt));
			}else{
				signButton.setText(context.getResources().getString(R.string.sign_daily_sign_bt));
			}
		}
		
		// The hint follows only the reset flag, whether or not today is signed.
		if (signInfo.isNeedReset()) {
			hintText.setText(context.getResources().getString(R.string.sign_daily_sign_reset_hint));
		}else{
			hintText.setText(context.getResources().getString(R.string.sign_daily_sign_hint));
		}
	}
	
	private void updateSignDaysView(){
		// The signed count becomes a zero-based index, e.g. 3 days marks index 2; today's slot,
		// index 3, is marked only when neither reset is needed nor today is signed.
		int signDays = signInfo.getQiandaoDays()  - 1;
		signDailyView.setSignDaysIndex(signDays);
		signDailyView.setNeedReset(signInfo.isNeedReset());
		if (!signInfo.isNeedReset() && !signInfo.isAlreadyQiandao()){
			signDailyView.setTodaySignIndex(signInfo.getQiandaoDays());
		}
	}

	/**
	 * Gate checked by onClick before signInfo is touched.
	 */
	boolean dataLoaded = false;
	
	private void refreshUserAfterReset(){
		UserUtils.getAccessToken();
	}
	
}
