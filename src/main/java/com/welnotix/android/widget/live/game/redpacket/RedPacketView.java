/*
 * Shows one red packet at a time over a live room, with a one-second countdown, a remaining-count
 * line and a grab button, and queues any packets that arrive while one is on screen. A packet
 * arrives through onPacketResult and is shown by showPacket; when its time or count runs out,
 * showNextPacket hides it, looks at the head of mPacketList and asks the server for that kind of
 * packet again. Grab results, and the start and end of a game fight, come back through
 * onDataChanged; it plays the reward animation or moves on to the next packet. The countdown
 * Runnable, mHandler and the static count and expiry fields are shared state that these paths read
 * and reset.
 */
package com.welnotix.android.widget.live.game.redpacket;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.GiftAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.GrabYearRedpacketResult;
import com.welnotix.android.cloudapi.result.RedPacketGiftInfoResult;
import com.welnotix.android.cloudapi.result.YearRedpacketResult;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsReportHelper;
import com.welnotix.android.framework.utils.AnimationUtils;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RedPacketResult;
import com.welnotix.android.sdk.lib.request.RedPacketStarLiveListResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.request.StarPacketResult;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.GeeVerifyUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;
import com.welnotix.android.widget.dialog_string.DialogString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * Observers are added in onAttachedToWindow and removed in onDetachedFromWindow, so grab results
 * only reach a view that is attached.
 */
public class RedPacketView extends LinearLayout implements View.OnClickListener,OnDataChangeObserver {
	private final String TAG = "RedPacketView";
    public static final int TYPE_GIFT = 1;
	public static final int TYPE_STAR = 2;
	public static final int TYPE_YEAR = 3;

	private TextView mTimeInfo;
	private TextView mUserName;
	private TextView mCountInfo;
    private ImageView mQiangImg;
	private TextView mBunos;
	/**
	 * Seconds left on the current packet. It is static, so every instance reads and writes the
	 * same value, and the countdown multiplies it by 1000 to get milliseconds.
	 */
	private static long mExpireTime;
	/**
	 * Packets left to grab, also static. Several paths test it for zero to decide when to move on,
	 * and showCount keeps it in step with the text on screen.
	 */
	private static long mCount;
    /**
     * Static, so isPacketShowing reports one flag for all instances. showPacket sets it, and
     * hidePacket and onDetachedFromWindow clear it.
     */
    private static boolean sIsPacketShowing;
	private ImageView mGrapRedPacketBtn;
	private ImageView mLeftCoin;
	private ImageView mRightCoin;
	private ImageView mCloseBtn;
	private Handler mHandler;
    private RoundImageView mHeadIcon;
	private String mPacketId;




	private int mCurRedPacketType;
	/**
	 * Sent with a gift-packet grab request. Star packets set it to 0.
	 */
	private long mTimeStamp;

	private Runnable mCountdown;
	private final int COUNTDOWN_DELAY = 1000;
	/**
	 * Queue of packets waiting to be shown. A star entry may also stay here while it is on screen,
	 * which is why showNextPacket checks how many items it still holds.
	 */
	private List<BaseResult> mPacketList;
	private final float PIVOT_X = 0.5f;
	private final float SCALE_FROM = 0.8f;
	private final long DURATION_MILLIS = 200;
	private TextView mYearHint1;

	private TextView mYearHint2;

	public static boolean isPacketShowing() {
		return sIsPacketShowing;
	}

	public RedPacketView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.red_packet_view, this);
		mPacketList = new ArrayList<>();
	}

	/**
	 * Runs the countdown tick once a second. Each tick lowers mExpireTime and shows it as minutes
	 * and seconds, so 125 becomes 124, which is 124000 ms and reads 02:04 under a whole-hour zone
	 * offset. While time is left it posts itself again and counts ticks toward a server re-sync,
	 * except that for a gift packet with no count left it only posts showNextPacket one second
	 * later.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTimeInfo = (TextView) this.findViewById(R.id.id_time_info);
		mUserName = (TextView) this.findViewById(R.id.user_name);
		mCountInfo = (TextView) this.findViewById(R.id.id_red_packet_count_info);
		mBunos = (TextView) this.findViewById(R.id.id_red_packet_bunos);
		mQiangImg = (ImageView) this.findViewById(R.id.qiang_img);
		mGrapRedPacketBtn = (ImageView) this.findViewById(R.id.id_grap_red_packet_btn);
		mLeftCoin = (ImageView) this.findViewById(R.id.left_coin);
		mRightCoin = (ImageView) this.findViewById(R.id.right_coin);
		mCloseBtn = (ImageView) this.findViewById(R.id.mCloseBtn);
		mHeadIcon = (RoundImageView) findViewById(R.id.id_head_icon);
		mYearHint1 = (TextView) this.findViewById(R.id.mYearHint1);
		mYearHint2 = (TextView) this.findViewById(R.id.mYearHint2);

		this.findViewById(R.id.qiang_img).setOnClickListener(this);
		this.findViewById(R.id.mCloseBtn).setOnClickListener(this);

		mCalendar = new GregorianCalendar();
		mSdf = new SimpleDateFormat("mm:ss");
		mHandler = new Handler();
		mCountdown = new Runnable() {
			@Override
			public void run() {

				mExpireTime--;
				mCalendar.setTimeInMillis(mExpireTime * 1000);
				String str = mSdf.format(mCalendar.getTime());
				mTimeInfo.setText(str);
				if (mExpireTime > 0) {
					if (mCount == 0 && isGiftPacket()) {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								showNextPacket();
							}
						}, COUNTDOWN_DELAY);
					} else {
						mHandler.postDelayed(this, COUNTDOWN_DELAY);
						// every 5 ticks, re-sync the remaining count with the server
						mSyncCount++;
						if (mSyncCount == 5) {
							mSyncCount = 0;
							requestGiftInfo(LiveCommonData.getStarId());
						}
					}
				} else {
					showNextPacket();
				}
			}
		};
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GRAB_RED_PACKET, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GRAB_RED_PACKET_STAR, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GRAB_RED_PACKET_5YEAR, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_START, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_END, this);
	}

	/**
	 * Hides the current packet without clearing the queue, then picks the next request from the
	 * queue head. If the current packet is a star packet whose list still holds more than one
	 * item, the star list is requested again. Otherwise a gift head is dropped and gift info is
	 * requested, or, when a gift entry sits second, the whole queue is cleared before gift info is
	 * requested. If none of these apply, the queue is emptied.
	 */
	private void showNextPacket() {
		LogUtils.logDebug(TAG, "准备下一个 switching...");
		hidePacket(false);
		if (mPacketList != null && !mPacketList.isEmpty()) {
			if (isStarPacket()) {
				if (mPacketList.get(0) instanceof RedPacketStarLiveListResult && ((RedPacketStarLiveListResult) mPacketList.get(0)).getItems().size() > 1) {
					RequestUtils.requestStarPacketList(LiveCommonData.getStarId());
					LogUtils.logDebug(TAG, "switching...cur is 星球红包,星球红包 还没结束");
				} else {
					if (mPacketList.get(0) instanceof RedPacketGiftInfoResult) {
						mPacketList.remove(0);
						RequestUtils.requestGiftPacketInfo(LiveCommonData.getStarId());
						LogUtils.logDebug(TAG, "switching...cur is 星球红包,星球红包 已结束，下一个是 恭喜发财");
					} else {
						if (mPacketList.size() > 1 && mPacketList.get(1) instanceof RedPacketGiftInfoResult) {
							mPacketList.clear();
							RequestUtils.requestGiftPacketInfo(LiveCommonData.getStarId());
							LogUtils.logDebug(TAG, "switching...cur is 星球红包,星球红包 已结束，但还有恭喜发财");
						} else {
							clearPacketList();
						}
					}
				}
			} else {
				if (mPacketList.get(0) instanceof RedPacketStarLiveListResult) {
					RequestUtils.requestStarPacketList(LiveCommonData.getStarId());
				} else if (mPacketList.get(0) instanceof RedPacketGiftInfoResult) {
					mPacketList.remove(0);
					RequestUtils.requestGiftPacketInfo(LiveCommonData.getStarId());
				} else {
					clearPacketList();
				}
			}
		}

	}

	/**
	 * Shows the packet at once if nothing is on screen and queues it otherwise. Either way it then
	 * starts the verification flow, and a success with a non-empty map sends a grab request that
	 * carries that map.
	 */
	public void onPacketResult(BaseResult result) {
		if (!isPacketShowing()) {
			showPacket(result);
		} else {
			enqueuePacket(result);
		}
		GeeVerifyUtils.getInstance().startVerify(getContext(), new GeeVerifyUtils.JVerifyListener() {
			@Override
			public void geeVerifyFail() {

			}

			@Override
			public void geeVerifySuccess(Map<String, Object> map) {
				if (CheckUtils.isEmpty(map)) {
					return;
				}
				grabWithVerify(map);
			}

			@Override
			public void geeVerifyState(boolean b) {

			}

			@Override
			public void userOldVerify() {
				grabWithoutVerify();
			}
		}
		);
	}

	/**
	 * Fills the view for one of three result types, and results of any other type keep the
	 * previous type and fields. It then refreshes the background and count, shows the view only
	 * when no game fight is running, and restarts the countdown. Stopping before starting keeps a
	 * single chain of ticks posted.
	 */
	private void showPacket(BaseResult result) {
        if (result instanceof RedPacketGiftInfoResult) {
			this.setCurRedPacketType(RedPacketView.TYPE_GIFT);
			RedPacketGiftInfoResult result1 =
					(RedPacketGiftInfoResult) result;
			mExpireTime = result1.getExpireTime();
			mCount = result1.getCount();
			mTimeStamp = result1.getTimeStamp();
            mUserName.setText(result1.getData().getFromUser().getNickName());
            mUserName.setVisibility(View.VISIBLE);
			mYearHint1.setVisibility(View.GONE);
			mYearHint2.setVisibility(View.GONE);
			mCloseBtn.setVisibility(View.GONE);
            mHeadIcon.setVisibility(VISIBLE);
            ImageUtils.loadWithPlaceholder(mHeadIcon,result1.getData().getFromUser().getUserPic(),R.drawable.default_user_bg);
        } else if (result instanceof RedPacketStarLiveListResult) {
			setCurRedPacketType(RedPacketView.TYPE_STAR);
            RedPacketStarLiveListResult result1 =
					(RedPacketStarLiveListResult) result;
            // Only the first item of the star list is shown. Later items are reached through
            // showNextPacket re-requesting the list.
            RedPacketStarLiveListResult.Items items = result1.getItems().get(0);
            mExpireTime = items.getRemainingSecs();
            mCount = Integer.valueOf(items.getRemaining());
            // An expired or empty star packet is skipped before any view changes. The type is
            // already set to star, so showNextPacket takes its star branch.
            if(mExpireTime <= 0 || mCount <= 0){
                showNextPacket();
				return;
            }
			mTimeStamp = 0;
            mUserName.setText(items.getNickname());
            mUserName.setVisibility(View.VISIBLE);
			mYearHint1.setVisibility(View.GONE);
			mYearHint2.setVisibility(View.GONE);
			mCloseBtn.setVisibility(View.GONE);
            mHeadIcon.setVisibility(VISIBLE);
            ImageUtils.loadWithPlaceholder(mHeadIcon,items.getAvatar(),R.drawable.default_user_bg);
            mPacketId = items.getPacketId();
			// A star packet on screen is also put in the queue, replacing any older star entry, so
			// showNextPacket can see how many items it held.
			enqueuePacket(result);
        } else if (result instanceof YearRedpacketResult) {
			setCurRedPacketType(RedPacketView.TYPE_YEAR);
			mHeadIcon.setVisibility(INVISIBLE);
			mUserName.setVisibility(View.INVISIBLE);
			mYearHint1.setVisibility(VISIBLE);
			mYearHint2.setVisibility(VISIBLE);
			mCloseBtn.setVisibility(VISIBLE);
			YearRedpacketResult result1 = (YearRedpacketResult) result;
			mCount = result1.getSurplus_count();
			mExpireTime = result1.getSurplus_time();

			// 神策统计
			try {
				new SensorsReportHelper().addUserId()
						.put("pop_id", "Atc056")
						.put("pop_up_name", "整点红包弹窗")
						.track2("small_program_pop_up");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        refreshBackground();

			updateCount((int) mCount);


        if (mGameFighting) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

		stopCountdown();
		startCountdown();
		sIsPacketShowing = true;
	}

	public boolean isGiftPacket() {
		return mCurRedPacketType == TYPE_GIFT;
	}

	public boolean isStarPacket() {
		return mCurRedPacketType == TYPE_STAR;
	}

	public boolean isYearPacket() {
		return mCurRedPacketType == TYPE_YEAR;
	}

	/**
	 * Star packets get their own background. Gift and year packets share the plain one.
	 */
	public void refreshBackground() {
		mGrapRedPacketBtn.setImageResource(!isGiftPacket() && !isYearPacket() ? R.drawable.red_packet_live_star_bg
				: R.drawable.red_packet_bg);
	}

	private SimpleDateFormat mSdf;
	private GregorianCalendar mCalendar = null;

	/**
	 * Ticks since the last gift-info re-sync. It resets at 5, and hidePacket also resets it so a
	 * new packet starts a fresh cycle.
	 */
	private int mSyncCount = 0;

	/**
	 * Gift and year results are always appended, so duplicates can pile up. A star result replaces
	 * the first star entry in place, keeping its queue position, or is appended if there is none.
	 * Other result types are ignored.
	 */
	private void enqueuePacket(BaseResult result) {
		if (this.mPacketList == null) {
			this.mPacketList = new ArrayList<BaseResult>();
		}

		if (result instanceof RedPacketGiftInfoResult || result instanceof YearRedpacketResult) {
			this.mPacketList.add(result);
			LogUtils.logDebug(TAG, "new 恭喜发财 packet is coming..now mPacketList.size=" + this.mPacketList.size());
		} else {
			if (result instanceof RedPacketStarLiveListResult) {
				RedPacketStarLiveListResult startResult = (RedPacketStarLiveListResult) result;
				int findIndex = -1;
				for (int i = 0; i < this.mPacketList.size(); i++) {
					//有没有星球类型的，有的话直接替换一下，没有的话就根据情况添加进去
					if (this.mPacketList.get(i) instanceof RedPacketStarLiveListResult) {
						findIndex = i;
						break;
					}
				}
				if (findIndex >= 0) {
					this.mPacketList.remove(findIndex);
					this.mPacketList.add(findIndex, startResult);
				} else {
					this.mPacketList.add(startResult);
				}
				LogUtils.logDebug(TAG, "new 星球红包 packet is coming..now findIndex is:" + findIndex + ",mPacketList.size=" + this.mPacketList.size() + ",星球红包的size=" + startResult.getItems().size());
			}
		}
		logPacketList();
	}

	private void logPacketList() {
		for (int i = 0; i < this.mPacketList.size(); i++) {
			// Debug output only. Anything that is not a gift packet is labelled as a star packet
			// here, year packets included.
			LogUtils.logDebug(TAG, " now mPacketList[" + i + "]=" + (this.mPacketList.get(i) instanceof RedPacketGiftInfoResult ? "恭喜发财" : "星球红包"));
		}
	}


	/**
	 * Resets the re-sync counter, hides the view, stops the ticks, releases verification and
	 * clears the showing flag. The queue is emptied only when clearList is true, which
	 * showNextPacket never passes.
	 */
	public void hidePacket(boolean clearList) {
        mSyncCount = 0;
		setVisibility(View.GONE);
		stopCountdown();
		GeeVerifyUtils.getInstance().release();
		sIsPacketShowing = false;
		if (clearList) {
			clearPacketList();
		}
	}




	public void updateCount(long count) {
		showCount(count);

	}

	/**
	 * Applies a remaining-count push only when its packet id matches the star packet on screen.
	 * When the count reaches zero, it advances at once instead of waiting for the timer.
	 */
	public void onStarRemainInfo(Message.RedPacketStarGiftRemainInfo info) {
		if (info != null && !TextUtils.isEmpty(mPacketId) && mPacketId.equals(info.getData().getPacketId())) {
			showCount(info.getData().getRemaining());
			if (mCount == 0) {
				stopCountdown();
				showNextPacket();
			}
		}
	}

	/**
	 * Unlike the star version, no packet id is compared, so any year push updates the count on
	 * screen.
	 */
	public void onYearRemainInfo(Message.RedPacketYearGiftRemainInfo info) {
		if (info != null) {
			showCount(info.getSurplus_count());
			if (mCount == 0) {
				stopCountdown();
				showNextPacket();
			}
		}
	}

	/**
	 * Set while a game fight runs. showPacket and the fight-end event read it so the packet stays
	 * hidden until the fight is over.
	 */
	private boolean mGameFighting = false;
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.stopCountdown();
		DataChangeNotification.getInstance().removeObserver(this);
		GeeVerifyUtils.getInstance().release();
		sIsPacketShowing = false;
	}

	private void setCurRedPacketType(int mCurRedPacketType) {
		this.mCurRedPacketType = mCurRedPacketType;
	}

	public void clearPacketList() {
		if (this.mPacketList != null) {
			this.mPacketList.clear();
		}
	}

	@Override
	public void onDataChanged(IssueKey key, Object data) {
		if (IssueKey.ISSUE_GRAB_RED_PACKET.equals(key)) {
			RedPacketResult result = (RedPacketResult) data;
			int errorCode = result.getCode();
			if (errorCode == ResultCode.ERROR_CODE_30539.getCode()) {
				GeeVerifyUtils.getInstance().verify(getContext());
			} else if (errorCode == ResultCode.SUCCESS.getCode()) {
				mBunos.setText(result.getData().getCoins() + "柠檬");
				playGrabAnimations();
			} else if (errorCode == ResultCode.ERROR_RED_PACKET_GRAB_COMMPLETE.getCode() || errorCode == ResultCode.ERROR_RED_PACKET_SIGN_CODE.getCode()) {
				hidePacket(false);
			} else if (errorCode == ResultCode.ERROR_RED_PACKET_USER_NOT_IN_ROOM.getCode()) {
				PromptUtils.showToastWithDuration("用户不在直播间", Toast.LENGTH_SHORT);
			} else if (errorCode == ResultCode.ERROR_RED_PACKET_GRAB_ERROR.getCode()) {
				PromptUtils.showMessage("自己不能抢自己赠送的红包！");
			} else if (errorCode == ResultCode.ERROR_CODE_STAR_CANNOT_GRAB_REDPACKET.getCode()) {
				PromptUtils.showMessage("主播不能抢红包哦，把机会留给用户吧");

			} else {
				String serverMsg = result.getServerMsg();
				if (!TextUtils.isEmpty(serverMsg)) {
					PromptUtils.showMessage(serverMsg);
				} else if (!TextUtils.isEmpty(result.getMessage())) {
					PromptUtils.showMessage(result.getMessage());
				}
			}
		} else if (IssueKey.ISSUE_GRAB_RED_PACKET_STAR.equals(key)) {
			StarPacketResult starPacketResult = (StarPacketResult) data;
			if (starPacketResult.getCode() == ResultCode.SUCCESS.getCode()) {
				mBunos.setText(this.getStarAwardText(starPacketResult));
				playGrabAnimations();
			} else if (starPacketResult.getCode() == 2432) {
				this.updateCount(0);
				this.stopCountdown();
				this.showNextPacket();
			}
		} else if (IssueKey.ISSUE_GRAB_RED_PACKET_5YEAR.equals(key)) {
			GrabYearRedpacketResult yearResult = (GrabYearRedpacketResult) data;
			if (yearResult.getCode() == ResultCode.SUCCESS.getCode()) {
				mBunos.setText(this.getYearAwardText(yearResult));
				playGrabAnimations();
			} else {
				if (!TextUtils.isEmpty(yearResult.getServerMsg())) {
					PromptUtils.showMessage(yearResult.getServerMsg());
				}
				this.stopCountdown();
				this.showNextPacket();
			}
		} else if (IssueKey.ISSUE_GAME_FIGHT_START.equals(key)) {
			this.mGameFighting = true;
			this.setVisibility(View.GONE);
		} else if (IssueKey.ISSUE_GAME_FIGHT_END.equals(key)) {
			this.mGameFighting = false;
			if (isPacketShowing()) {
				this.setVisibility(View.VISIBLE);
			}
		}
	}

    /**
     * Turns a star-packet award into display text by type; for example CASH with value 5 gives "5
     * 元". A gift award uses the looked-up gift name, or a generic word when the lookup returns
     * null. An empty or unknown type gives an empty string.
     */
    private String getStarAwardText(StarPacketResult starPacketResult) {
        String type = starPacketResult.getType();

        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "CASH":
                    return starPacketResult.getRealValue() + " 元";
                case "SPALL":
                    return starPacketResult.getRealValue() + " 碎片";
                case "EXP":
                    return starPacketResult.getRealValue() + " 经验值";
                case "GIFT":
                    GiftUtils.GiftBaseInfo giftInfo = GiftUtils.getGiftBaseInfo(starPacketResult.getRealId());
                    if(giftInfo != null){
                     return giftInfo.getGiftName() + starPacketResult.getRealValue() + " 个";
                    }else {
                        return "礼物 " + starPacketResult.getRealValue() + " 个";
                    }
                case "VIP":
                    return "VIP会员 " + starPacketResult.getRealValue() + " 天";
                default:
                    break;
            }
        }

        return "";
    }

	/**
	 * Like getStarAwardText, but both the upper-case and lower-case type spellings are handled,
	 * and "bag" is treated like "GIFT". A gift name falls back from the looked-up name, to the
	 * anniversary name, to the generic word.
	 */
	private String getYearAwardText(GrabYearRedpacketResult yearRedpacketResult) {
		String type = yearRedpacketResult.getAward_type();
		if (!TextUtils.isEmpty(type)) {
			switch (type) {
				case "EXP":
					return yearRedpacketResult.getAward_num() + " 经验值";
				case "GIFT":
					long award_id = yearRedpacketResult.getAward_id();
					GiftUtils.GiftBaseInfo giftInfo = GiftUtils.getGiftBaseInfo(award_id);
					if (giftInfo != null) {
						String giftName = giftInfo.getGiftName();
						if (TextUtils.isEmpty(giftName)) {
							giftName = GiftUtils.getAnniversaryGiftName(award_id);
							if(TextUtils.isEmpty(giftName)){
								giftName ="礼物";
							}
						}
						return giftName + yearRedpacketResult.getAward_num() + " 个";
					} else {
						return "礼物 " + yearRedpacketResult.getAward_num() + " 个";
					}
				case "VIP":
					return "VIP会员 " + yearRedpacketResult.getAward_num() + " 天";
				case "exp":
					return yearRedpacketResult.getAward_num() + " 经验值";
				case "bag":
					long award_id1 = yearRedpacketResult.getAward_id();
					GiftUtils.GiftBaseInfo giftInfo1 = GiftUtils.getGiftBaseInfo(award_id1);
					if (giftInfo1 != null) {
						String giftName = giftInfo1.getGiftName();
						if (TextUtils.isEmpty(giftName)) {
							giftName = GiftUtils.getAnniversaryGiftName(award_id1);
							if(TextUtils.isEmpty(giftName)){
								giftName ="礼物";
							}
						}
						return giftName + yearRedpacketResult.getAward_num() + " 个";
					} else {
						return "礼物 " + yearRedpacketResult.getAward_num() + " 个";
					}
				case "vip":
					return "VIP会员 " + yearRedpacketResult.getAward_num() + " 天";
				default:
					break;
			}
		}
		return "";
	}

	/**
	 * Also writes the static mCount, so the zero checks elsewhere see what is on screen. The
	 * coloured span starts at 3, the length of the prefix with its space, and ends after the
	 * digits. For count 12 the text is "还剩 12 个红包" and the span covers 3 to 5, the "12".
	 */
	private void showCount(long count) {
		RedPacketView.mCount = count;
		String strCount = "" + count;
		SpannableStringBuilder ssc = new SpannableStringBuilder("还剩 " + strCount + " 个红包");
		ssc.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_ffffe128)), 3,
				("还剩 " + strCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mCountInfo.setText(ssc);
	}

	/**
	 * Shows the starting time and count at once. The first tick runs one second later.
	 */
	private void startCountdown() {
		mCalendar.setTimeInMillis(mExpireTime * 1000);
		String str = mSdf.format(mCalendar.getTime());
		mTimeInfo.setText(str);
		updateCount(mCount);
		mHandler.postDelayed(mCountdown, COUNTDOWN_DELAY);
	}

	private void stopCountdown() {
		if (mCountdown != null) {
			mHandler.removeCallbacks(mCountdown);
		}
	}

	/**
	 * The reward text rises and grows from 0.4 to full size over 400 ms while two coins slide in
	 * from opposite sides, and each view hides itself when its animation ends. For a year packet,
	 * the end of the text animation also moves on to the next packet, so one successful grab
	 * closes it.
	 */
	private void playGrabAnimations() {
		Animation scaleAnim = AnimationUtils.createAnimationSet(true,
				AnimationUtils.createTranslateAnimation(0, 0, DisplayUtils.toAutoSizePixels(30), 0, 400,
						false),
				AnimationUtils.createScaleAnimation(0.4f, 1.0f, 400));

		mBunos.setVisibility(View.VISIBLE);
		scaleAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mBunos.setVisibility(View.GONE);
                if(isYearPacket()){
                    stopCountdown();
                    showNextPacket();
                }
			}
		});

		Animation leftAnim = AnimationUtils.createTranslateAnimation(DisplayUtils.toAutoSizePixels(60),
				0, DisplayUtils.toAutoSizePixels(30), 0, 400, false);
		mLeftCoin.setVisibility(View.VISIBLE);
		leftAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLeftCoin.setVisibility(View.GONE);
			}
		});

		Animation rightAnim = AnimationUtils.createTranslateAnimation(-DisplayUtils.toAutoSizePixels(60),
				0, DisplayUtils.toAutoSizePixels(20), 0, 400, false);
		mRightCoin.setVisibility(View.VISIBLE);
		rightAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mRightCoin.setVisibility(View.GONE);
			}
		});

		mBunos.startAnimation(scaleAnim);
		mLeftCoin.startAnimation(leftAnim);
		mRightCoin.startAnimation(rightAnim);

	}

	/**
	 * Pulses the grab button from 0.8 to full size around its centre for 200 ms. A gift packet
	 * sends the timestamp and verification map, which is null when reached through
	 * grabWithoutVerify. A star packet sends only its packet id.
	 */
	private void grabWithVerify(Map<String, Object> result) {
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
				Animation.RELATIVE_TO_SELF, PIVOT_X,
				Animation.RELATIVE_TO_SELF, PIVOT_X);
		scaleAnimation.setDuration(DURATION_MILLIS);
		scaleAnimation.setFillAfter(false);
		mQiangImg.startAnimation(scaleAnimation);
		if (isGiftPacket()) {
            RequestUtils.grabRedPacket(LiveCommonData.getStarId(), this.mTimeStamp, result);
		} else if (isStarPacket()) {
            RequestUtils.grabStarRedPacket(LiveCommonData.getStarId(), mPacketId);
		}
	}

	private void grabWithoutVerify() {
        this.grabWithVerify(null);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.qiang_img) {
			if (isGiftPacket()) {
				this.grabCurrentPacket();
			} else if (this.isStarPacket()) {
				grabStarPacket();
			} else if(this.isYearPacket()){
				grabWithoutVerify();
			}

		} else if (viewId == R.id.mCloseBtn) {
			stopCountdown();
			showNextPacket();
		}
	}

	private void grabStarPacket() {
		grabWithoutVerify();
	}

	/**
	 * Gift grabs need a login. In rooms or lives that require following, the user must also follow
	 * the star; otherwise the follow hint dialog is shown instead of a grab.
	 */
	private void grabCurrentPacket() {
		if (UserUtils.isLoggedIn()) {
			if (LiveCommonData.isFollowRequiredRoom() || LiveCommonData.isFollowRequiredLive()) {
                if(FollowedStarUtils.isFollowed(LiveCommonData.getFollowStarId())){
					grabWithoutVerify();
				} else {
                    RemoveFavoriteRoomDialog.hintFavoriteRoom(getContext());
                }
			} else {
				grabWithoutVerify();
			}
		} else {
			LoginUtils.showLoginHintDialog(this.getContext(), DialogString.getLoginHint());
		}


	}

	/**
	 * Only runs for a gift packet, so the every-fifth-tick call does nothing for other types. A
	 * success with no data or a zero count advances the queue and stops the ticks. A failure hides
	 * the packet and empties the whole queue.
	 */
	public void requestGiftInfo(long starId) {
		if(isGiftPacket()){
			GiftAPI.roomPacketGifts(starId).execute(new RequestCallback<BaseResult>() {
				@Override
				public void onRequestFailure(BaseResult baseResult) {
					this.handleFailure((RedPacketGiftInfoResult) baseResult);
				}

				@Override
				public void onRequestSuccess(BaseResult baseResult) {
					this.handleSuccess((RedPacketGiftInfoResult) baseResult);
				}

				public void handleSuccess(RedPacketGiftInfoResult redPacketGiftInfoResult) {
					if (redPacketGiftInfoResult != null) {
						if (redPacketGiftInfoResult.getData() == null) {
							showNextPacket();
							//防止出现数据出错情况下，红包消失不了
							stopCountdown();
						} else {
							mCount = redPacketGiftInfoResult.getData().getCount();
							if (mCount == 0) {
								showNextPacket();
								//防止出现数据出错情况下，红包消失不了
								stopCountdown();
							}
						}
					}
				}

				public void handleFailure(RedPacketGiftInfoResult redPacketGiftInfoResult) {
					hidePacket(true);
				}
			});
		}
	}
}
