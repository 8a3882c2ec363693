/*
 * Looks up gift data held in the local Cache (main gift list, mobile gift list, red-packet and
 * bell lists, bag contents) and builds the bag list for the gift panel. It also checks gift sends
 * and hands them to RequestUtils, keeps the recent-gifts list, and renders award-gift text and a
 * fly-to-screen animation. Lookups fall back from one cached source to another. When a gift is
 * missing, a list refresh is requested and the current cache is still returned. mergeCatEarGift
 * sets the shared LiveModule.catEarGiftCont counter that handleGiftSend later reads, so the bag
 * list must be built before a cat-ear gift is sent.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.BagGift;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.GiftListResult.Gift;
import com.welnotix.android.cloudapi.result.MobileGiftListResult;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.modules.live.LiveModule;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.AnimationUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.InputMethodUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class GiftUtils {

	/** 位移动画时间 **/
	private static final long ANIM_MOVE_DURATION = 2000;

	/** 默认Scale动画时间 **/
	private static final long ANIM_SCALE_DURATION = 1000;

	/** 礼物弹窗的BAG礼物类型 **/
	public static final long BAG_CATEGORY_ID = -1;

	public static final long SPECIAL_CATEGORY_ID = -2;

	public static final long SPECIAL_GIFT_ID = -3;

	/** 近期礼物最大数 **/
	private static final int MAX_RECENT_GIFTS = 8;

	/**
	 * 从本地获取礼物信息
	 */
	public static GiftListResult.Gift getGiftById(long id) {
		// The loop does not stop at a match, so if an id appears twice the last matching entry is
		// returned.
		GiftListResult clientGifts = Cache.getGiftList2();
		GiftListResult.Gift searchGift = null;
		if (clientGifts != null) {
			List<GiftListResult.Gift> giftList = clientGifts.getData().getGiftList();
			for (GiftListResult.Gift gift : giftList) {
				if (gift.getId() == id) {
					searchGift = gift;
				}
			}
		}

		// 没有从礼物列表找到，则从礼物表中查找
		if (searchGift == null) {
			// The refresh is only requested here; the gift map is read straight away, so this call
			// returns whatever the map holds right now.
			RequestUtils.requestGiftList();
			Map<Long, GiftListResult.Gift> giftMap = Cache.getRoomGiftMap();
			searchGift = giftMap.get(id);
		}

		return searchGift;
	}

	public static GiftListResult getGiftListResult() {
		return Cache.getGiftList2();
	}

	public static RedPacketListResult getRedPacketListResult() {
		return Cache.getRedPacketList();
	}

	/**
	 * Tries three sources in order and stops at the first non-empty URL: the mobile gift list,
	 * then Cache.findGiftById, then the gift map. It returns an empty string when none of them has the
	 * id.
	 */
	public static String getGiftPicUrl(long id) {
		MobileGiftListResult clientGifts;
		String picUrl = "";
		try {
			clientGifts = Cache.getMobileGiftList();
			if (clientGifts != null) {
				List<MobileGiftListResult.MobileGift> giftList = clientGifts.getData().getMobileList();
				for (MobileGiftListResult.MobileGift gift : giftList) {
					if (gift.getId() == id) {
						picUrl = gift.getPicUrl();
						break;
					}
				}
			}
		} catch (Exception ignore) {
		}

		if (TextUtils.isEmpty(picUrl)) {
			try {
				// Any exception here, such as the gift being absent, is caught so that the
				// gift-map lookup below still runs.
				picUrl = Cache.findGiftById(id).getPicUrl();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(picUrl)) {
			Map<Long, GiftListResult.Gift> map = Cache.getRoomGiftMap();
			if (map != null) {
				GiftListResult.Gift gift = map.get(id);
				if (gift != null) {
					picUrl = gift.getPicUrl();
				}
			}
		}
		return picUrl;
	}

	/**
	 * Fills name, picture and price from a single source: the mobile list first, otherwise
	 * Cache.findGiftById. If both fail, the fields keep their defaults (null strings, price 0).
	 */
	public static GiftBaseInfo getGiftBaseInfo(long id) {
		GiftBaseInfo giftBaseInfo = new GiftBaseInfo();
		MobileGiftListResult clientGifts;
		try {
			clientGifts = Cache.getMobileGiftList();
			if (clientGifts != null) {
				List<MobileGiftListResult.MobileGift> giftList = clientGifts.getData().getMobileList();
				for (MobileGiftListResult.MobileGift gift : giftList) {
					if (gift.getId() == id) {
						giftBaseInfo.setPicUrl(gift.getPicUrl());
						giftBaseInfo.setGiftName(gift.getGiftName());
						giftBaseInfo.setCoinPrice(gift.getGiftCoinPrice());
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the picture URL decides whether to fall back. A mobile entry with an empty URL gets
		// all three fields overwritten from the main gift.
		if (TextUtils.isEmpty(giftBaseInfo.getPicUrl2())) {
			try {
				GiftListResult.Gift giftInfo = Cache.findGiftById(id);
				giftBaseInfo.setPicUrl(giftInfo.getPicUrl());
				giftBaseInfo.setGiftName(giftInfo.getName());
				giftBaseInfo.setCoinPrice(giftInfo.getCoinPrice());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return giftBaseInfo;
	}

	/**
	 * 从本地获取礼物信息
	 */
	public static RedPacketListResult.Gift getRedPacketGiftById(long id) {

		// Works the same way as getGiftById, but on a miss it only requests a red-packet refresh
		// and returns null.
		RedPacketListResult clientGifts = Cache.getRedPacketList();
		RedPacketListResult.Gift searchGift = null;
		if (clientGifts != null) {
			List<RedPacketListResult.Gift> giftList = clientGifts.getListData();
			for (RedPacketListResult.Gift gift : giftList) {
				if (gift.getId() == id) {
					searchGift = gift;
				}
			}
		}

		if (searchGift == null) {
			RequestUtils.requestRedPacketList();
		}

		return searchGift;
	}

	public static List<BagGift> getBagGiftList() {
		BagGiftResult bagGiftResult = getBagGiftResult();
		List<BagGift> bagData = null;
		if (bagGiftResult != null) {
			// The bag result is fetched again here rather than reusing bagGiftResult;
			// mergeCatEarGift runs even when there is no bag result, so free and cat-ear gifts can
			// still show.
			bagData = buildBagGiftList(getBagGiftResult().getData());
		}
		List<BagGift> bagGiftList = mergeCatEarGift(bagData);
		return bagGiftList;
	}

	public static List<BagGift> mergeCatEarGift(List<BagGift> giftList) {
		// The counter is reset on every call, so it reflects only the list passed in now.
		LiveModule.catEarGiftCont = 0;
		if (giftList != null) {
			for (int i = 0; i < giftList.size(); i++) {
				BagGift bagGift = giftList.get(i);
				if (LiveModule.isCatEarGift(bagGift.getId())) {
					LiveModule.catEarGiftCont = bagGift.getNum();
					// Breaking right after the removal keeps the index loop from skipping or
					// overrunning elements.
					giftList.remove(bagGift);
					break;
				}
			}
		}
		// One merged cat-ear entry is appended at the end with the free and bag counts summed.
		// Example: bag holds 3 cat-ear, freeGiftCont is 2, so the bag entry is removed and a new
		// entry with num 5 is added. When the sum is 0, the cat-ear entry just disappears.
		if (LiveModule.freeGiftCont + LiveModule.catEarGiftCont > 0) {
			if (getGiftListResult() == null) {
				// With a positive sum but no cached gift list, null is returned and the list
				// passed in is dropped.
				return null;
			}
			List<GiftListResult.Gift> allGiftList = GiftUtils.getGiftListResult().getData().getGiftList();
			for (GiftListResult.Gift gift : allGiftList) {
				if (LiveModule.isCatEarGift(gift.getId())) {
					if (giftList == null) {
						giftList = new ArrayList<>();
					}
					BagGift bagGift = new BagGift(gift);
					bagGift.setNum(LiveModule.freeGiftCont + LiveModule.catEarGiftCont);
					bagGift.getGift().setCategoryId(GiftUtils.BAG_CATEGORY_ID);
					giftList.add(bagGift);
					break;
				}
			}
		}

		return giftList;
	}

	/**
	 * Turns the bag's id→count map into BagGift entries. Counts of 0 or less, and ids not found in
	 * the full gift list, are skipped. Entries follow the map's iteration order. Returns null
	 * instead of an empty list when nothing matched or no gift list is cached.
	 */
	public static List<BagGift> buildBagGiftList(BagGiftResult.Data bagGiftData) {
		List<BagGift> list = null;
		GiftListResult giftListResult = getGiftListResult();
		if (giftListResult != null) {
			List<GiftListResult.Gift> allGiftList = getGiftListResult().getData().getGiftList();
			// 获取相应数量的的bag的礼物
			if (bagGiftData != null && bagGiftData.getBagMap() != null) {
				list = new ArrayList<>();
				Set<Entry<Long, Integer>> bagSet = bagGiftData.getBagMap().entrySet();
				Iterator<Entry<Long, Integer>> iterator = bagSet.iterator();
				while (iterator.hasNext()) {
					Entry<Long, Integer> entry = iterator.next();
					long num = entry.getValue();
					if (num > 0) {
						for (GiftListResult.Gift gift : allGiftList) {
							// Parsing the key's string form gives the key's own value. Each bag
							// entry costs a full scan of the gift list.
							if (gift.getId() == Long.parseLong(entry.getKey().toString())) {
								BagGift bagGift = new BagGift(gift);
								bagGift.setNum(num);
								// Every bag entry carries BAG_CATEGORY_ID as its category id.
								bagGift.getGift().setCategoryId(BAG_CATEGORY_ID);
								list.add(bagGift);
								bagGift.setDescription(gift.getDescription());
								break;
							}
						}
					}
				}
			}
			if (list != null && list.size() > 0) {
				return list;
			}
		}
		return null;
	}

	public static BagGiftResult getBagGiftResult() {
		return Cache.getBagGiftList();
	}

	public static BellGiftListResult getBellGiftListResult() {
		return Cache.getBellGiftList();
	}

	/**
	 * Any failed check shows a toast and leaves the dialog open. Only a valid send hides the
	 * keyboard and dismisses the dialog. The room id always comes from LiveCommonData.getRoomId().
	 */
	public static void sendGiftFromDialog(BaseDialog dialog, Gift selectedGift, int selectCountNum, int source,
			int keepedTime, ImageView animImageView) {
		if (selectedGift == null) {
			PromptUtils.showToastById(R.string.please_select_gift);
			return;
		}
		if (selectCountNum <= 0) {
			PromptUtils.showToastById(R.string.please_give_gift_number);
			return;
		}
		long distary_id = LiveCommonData.getRoomId();
		RequestUtils.sendGift(distary_id, selectedGift.getId(), selectCountNum, source, keepedTime, dialog.getContext(), animImageView);
		InputMethodUtils.hideSoftInput(dialog.getCurrentFocus());
		dialog.dismiss();
	}

	/**
	 * 赠送礼物后通知回调
	 */
	public static void sendGiftWithCallback(Context context,Gift selectedGift, int selectCountNum, int source, int keepedTime, ImageView animImageView,OnSendRedPacketListener callback) {
		// Runs the same checks as sendGiftFromDialog but needs no dialog. The callback runs after
		// RequestUtils.sendGift returns and is skipped when a check fails.
		if (selectedGift == null) {
			PromptUtils.showToastById(R.string.please_select_gift);
			return;
		}
		if (selectCountNum <= 0) {
			PromptUtils.showToastById(R.string.please_give_gift_number);
			return;
		}
		long distary_id = LiveCommonData.getRoomId();
		RequestUtils.sendGift(distary_id, selectedGift.getId(), selectCountNum, source, keepedTime, context, animImageView);
		if (null != callback){
			callback.onSend();
		}
	}

	/**
	 * Called by sendGiftWithCallback once a send has been issued.
	 */
	public interface OnSendRedPacketListener{
		void onSend();
	}

	public static void sendDialogGiftToUser(BaseDialog dialog, long user_id, Gift selectedGift, int num, ImageView animImageView) {
		// A missing animImageView gets the same "select a gift" toast as a missing gift.
		if (null == selectedGift || null == animImageView) {
			PromptUtils.showToastById(R.string.please_select_gift);
			return;
		}
		if (num <= 0) {
			PromptUtils.showToastById(R.string.please_give_gift_number);
			return;
		}
		long distary_id = LiveCommonData.getRoomId();
		RequestUtils.sendGiftToUserFromDialog(distary_id, selectedGift.getId(), selectedGift.getName(), selectedGift.getCoinPrice(), user_id, num,
				dialog.getContext(), animImageView);
		InputMethodUtils.hideSoftInput(dialog.getCurrentFocus());
		dialog.dismiss();
	}

	/**
	 * 选择礼物赠送到用户
	 */
	public static void handleGiftSend(
			final Context context,
			final long user_id,
			final Gift gift,
			final int num, final ImageView animImageView,
			final boolean isFullService) {

		// Bag gifts are checked against stored counts. Other gifts are checked against the user's
		// coin balance. The full-service (all-mic) flag switches to RequestUtils.sendAllMicGift,
		// which takes no user_id.
		if (gift instanceof com.welnotix.android.cloudapi.data.BagGift) {

			final BagGift bagGift = (BagGift) gift;
			if (LiveModule.isCatEarGift(bagGift.getId())) {

				if (isFullService) {
					PromptUtils.showToast("全麦暂不支持赠送猫儿礼物哦～");
					return;
				}

				// The free and bag counts are checked separately, never summed. With freeGiftCont
				// 2, catEarGiftCont 3 and num 4, neither branch passes and the not-enough toast
				// appears.
				if (LiveModule.freeGiftCont >= num) {

					RequestUtils.sendFreeGift(LiveCommonData.getRoomId(),user_id,num,context,animImageView,gift);

				} else {
					if (LiveModule.catEarGiftCont >= num) {
						RequestUtils.sendBagGift(LiveCommonData.getRoomId(), gift.getId(), gift.getName(), user_id, num, context, animImageView);
					} else {
						PromptUtils.showToastById(R.string.bag_gift_not_enough);
					}
				}

			} else {
				// Non-cat-ear bag gifts re-read their count from the cached bag result, not from
				// the BagGift's own num.
				BagGiftResult bagGiftResult = Cache.getBagGiftList();
				boolean isEnough = false;
				if (bagGiftResult != null) {
					Map<Long, Integer> bagData = bagGiftResult.getData().getBagMap();
					if (bagData != null) {
						Integer num1 = bagData.get(bagGift.getId());
						if (num1 != null && num1 >= num) {
							isEnough = true;
						}
					}
				}
				if (isEnough) {
					if (isFullService) {
						RequestUtils.sendAllMicGift(LiveCommonData.getRoomId(), gift.getCoinPrice(), gift.getId(), num, context, true);
					} else {
						RequestUtils.sendBagGift(LiveCommonData.getRoomId(), gift.getId(), gift.getName(), user_id, num, context, animImageView);
					}
				} else {
					PromptUtils.showToastById(R.string.bag_gift_not_enough);
				}
			}
		} else {
			// Nothing happens, and no prompt appears, when the user is not logged in.
			if (UserUtils.isLogin()) {
				// Cost is num × coin price, e.g. 10 × 500 = 5000 coins, compared with the cached
				// finance balance.
				long sendGiftCoin =  num * gift.getCoinPrice();
				long currentCoin = UserUtils.getUserInfo().getData_2().getFinance()
						.getCoinCount();
				if (currentCoin >= sendGiftCoin) {

					// The god-of-wealth gift is recognised by its name matching a string resource,
					// not by id.
					if (context.getString(R.string.god_of_wealth).equals(gift.getName())) {
						if (isFullService) {
							PromptUtils.showToast("全麦暂不支持赠送财神礼物哦～");
							return;
						}
						// The secondary room id is used when one exists, otherwise the main room
						// id.
						RequestUtils.sendGodOfWealthGift(context, LiveCommonData.hasSecondaryRoom() ? LiveCommonData.getSecondaryRoomId() : LiveCommonData.getRoomId(), gift.getId(), gift.getName(), gift.getCoinPrice(),
								user_id, num, animImageView);
					} else {
						if (isFullService) {
							RequestUtils.sendAllMicGift(LiveCommonData.getRoomId(), gift.getCoinPrice(), gift.getId(), num, context, false);
						} else {
							RequestUtils.sendGiftToUser(LiveCommonData.hasSecondaryRoom() ? LiveCommonData.getSecondaryRoomId() : LiveCommonData.getRoomId(), gift.getId(), gift.getName(), gift.getCoinPrice(), user_id,
									num, context, num == 10 ? null : animImageView);
						}
					}

				} else {
					// The shortfall is divided by 100 with integer division. A shortfall of 250
					// coins gives 2; under 100 gives 0.
					DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG,
							new PayMoneyBean((sendGiftCoin - currentCoin) / 100));
					MobclickAgent.onEvent(context, "传统直播间_礼物面板_无余额时礼物点击");
				}
			}
		}
	}

	/**
	 * 播放Gif飞向屏幕动画
	 */
	public static void playGiftFlyAnimation(ImageView sourceImageView, final Activity listener) {

		// Puts a copy of the source drawable in a new ImageView on the window's decor view. It
		// scales the copy from 1× to 2× while moving it from the source's screen position to a
		// point horizontally centred, with y at three quarters of half the screen width. Example:
		// a 1080-pixel-wide screen gives an end point of (540, 405).
		if (sourceImageView == null) {
			return;
		}

		final ViewGroup decorView = (ViewGroup) listener.getWindow().getDecorView();
		final ImageView view = new ImageView(listener);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		view.setImageDrawable(sourceImageView.getDrawable());

		int[] startLocation = new int[2];
		sourceImageView.getLocationOnScreen(startLocation);
		// A (0, 0) screen position is taken as "no position", for example a view not yet laid out,
		// and swapped for a fixed fallback start point.
		if (startLocation[0] == 0 && startLocation[1] == 0) {
			startLocation[0] = 0;
			startLocation[1] = 1223;
		}

		int endLocationX = DisplayUtils.getScreenWidth() / 2;
		int endLocationY = (int) (endLocationX * 3 / 4.0f);

		AnimationSet animationSet = AnimationUtils.createAnimationSet(true, AnimationUtils.createScaleAnimation(
				1f, 2f, 1f, 2f, ANIM_SCALE_DURATION, ANIM_MOVE_DURATION),
				AnimationUtils.createTranslateAnimation(startLocation[0], endLocationX,
						startLocation[1], endLocationY, ANIM_MOVE_DURATION));

		// The view is added before the animation starts, and the listener removes it at the end,
		// so each call adds one temporary child to the decor view.
		decorView.addView(view);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted so the view is not taken out of the hierarchy while the decor
				// view is still drawing it.
				decorView.post(new Runnable() {
					@Override
					public void run() {
						decorView.removeView(view);
					}
				});
			}
		});
		view.startAnimation(animationSet);
	}

	/**
	 * 获取可用的近期礼物
	 */
	public static ArrayList<Gift> getAvailableGifts() {
		// Filters the cached recent-gifts list in place and returns that same list, or null if
		// none is cached. Red-packet and bell gifts are always kept. Others are dropped when they
		// are missing from the main gift list or not for sale. Nothing is filtered when the main
		// gift list is empty.
		ArrayList<Gift> recentIds = Cache.getLatestUsedGiftList();
		GiftListResult giftListResult = getGiftListResult();
		HashMap<Long, Gift> mGiftDataMap = new HashMap<>();
		if (giftListResult != null && giftListResult.getData().getGiftList().size() > 0) {
			List<GiftListResult.Gift> giftListCaches = giftListResult.getData().getGiftList();

			for (GiftListResult.Gift giftCache : giftListCaches) {
				mGiftDataMap.put(giftCache.getId(), giftCache);
			}
		}

		RedPacketListResult redPacketListResult = getRedPacketListResult();
		HashMap<Long, Gift> mRedPacketDataMap = new HashMap<Long, Gift>();
		if (redPacketListResult != null && redPacketListResult.getListData().size() > 0) {
			List<RedPacketListResult.Gift> redPacketGiftListCaches = redPacketListResult.getListData();
			for (RedPacketListResult.Gift giftCache : redPacketGiftListCaches) {
				mRedPacketDataMap.put(giftCache.getId(), giftCache);
			}
		}

		BellGiftListResult bellGiftListResult = getBellGiftListResult();
		HashMap<Long, Gift> mBellGiftDataMap = new HashMap<Long, Gift>();
		if (bellGiftListResult != null && bellGiftListResult.getListData().size() > 0) {
			List<? extends GiftListResult.Gift> bellGiftListCaches = bellGiftListResult.getListData();
			for (GiftListResult.Gift giftCache : bellGiftListCaches) {
				mBellGiftDataMap.put(giftCache.getId(), giftCache);
			}
		}

		ArrayList<Gift> historys = new ArrayList<Gift>();
		if (mGiftDataMap.size() > 0 && recentIds != null && recentIds.size() > 0) {
			for (Gift giftCache : recentIds) {
				// 把红包礼物和Bell礼物排除
				if (!mRedPacketDataMap.containsKey(giftCache.getId()) && !mBellGiftDataMap.containsKey(giftCache.getId())) {
					Gift gift = mGiftDataMap.get(giftCache.getId());
					// 把不可售的排除
					if (gift == null || !gift.isForSale()) {
						historys.add(giftCache);
					}
					// Every examined BagGift that is not a red-packet or bell gift has its count
					// reset to 0, whether it is kept or dropped.
					if (giftCache instanceof BagGift) {
						((BagGift) giftCache).setNum(0);
					}
				}
			}
			// Removal happens after the scan so the list is not changed while it is being
			// iterated.
			for (Gift gift : historys) {
				recentIds.remove(gift);
			}
		}

		return recentIds;
	}

	/**
	 * 添加到近期礼物
	 */
	public static void addRecentGift() {

		// Moves the last sent gift to the front of the recent list, removes any older entry with
		// the same id, and keeps at most MAX_RECENT_GIFTS entries. Example: 8 entries plus a new
		// id gives 9, and the last one is dropped. A repeat id keeps the size unchanged.
		Gift gift = Cache.getTemporaryGift();
		if (gift == null) {
			return;
		}
		ArrayList<Gift> friends = Cache.getLatestUsedGiftList();

		if (friends == null) {
			friends = new ArrayList<Gift>();
		}

		// 移除已存在的礼物
		for (Gift item : friends) {
			if (item.getId() == gift.getId()) {
				// Breaking right after remove stops the for-each iterator from going on over a
				// changed list.
				friends.remove(item);
				break;
			}
		}

		// 从0插入
		friends.add(0, gift);

		// 最多保留MAX_RECENT_GIFTS个礼物
		int size = friends.size();
		if (size > MAX_RECENT_GIFTS) {
			// Dropping one item is enough, because the list held at most MAX_RECENT_GIFTS before
			// the single insert.
			friends.remove(size - 1);
		}

		Cache.setLatestUsedGiftList(friends);
	}

	/**
	 * Appends one segment per award that has a known name, a positive count and a positive id.
	 * Only the first segment is prefixed with the win_separation2 text, e.g. " <from> Rose icon
	 * x3", and later ones read " Rose icon x3". Both colours come from the same resource. Awards
	 * that fail the checks do not advance awardGiftNum.
	 */
	public static SpannableStringBuilder buildAwardGiftText(Context context, ArrayList<Message.SendGiftModel.Data.AwardGift> awardGiftList) {
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");
		int color = context.getResources().getColor(R.color.color_mobile_system);
		int lightColor = context.getResources().getColor(R.color.color_mobile_system);
		int awardGiftNum = 0;
		if (awardGiftList != null && awardGiftList.size() > 0) {
			for (Message.SendGiftModel.Data.AwardGift awardGift : awardGiftList) {
				long gift_id = awardGift.getAwardGiftId();
				long gift_num = awardGift.getAwardGiftCount();
				GiftListResult.Gift gift = null;
				gift = getGiftById(gift_id);
				String gift_name = "";
				if (gift != null) {
					gift_name = gift.getName();
				}
				if (!TextUtils.isEmpty(gift_name) && gift_num > 0 && gift_id > 0) {
					SpannableStringBuilder subStringBuilder;
					String from = context.getString(R.string.win_separation2);
					if (awardGiftNum <= 0) {
						subStringBuilder = new SpannableStringBuilder(" " + from + " " + gift_name + " " + "icon x" + gift_num);
						int len = 0 + from.length();
						subStringBuilder.setSpan(new ForegroundColorSpan(color), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						subStringBuilder.setSpan(new ForegroundColorSpan(lightColor), len, subStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						subStringBuilder = new SpannableStringBuilder(" " + gift_name + " " + "icon x" + gift_num);
						subStringBuilder.setSpan(new ForegroundColorSpan(lightColor), 0, subStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// Adding 1 skips the leading space, so the image span covers exactly the four
					// letters of "icon".
					int indexOfIcon = subStringBuilder.toString().indexOf(" icon");
					indexOfIcon += 1;

					if (gift_id > 0) {
						String giftPicUrl = getGiftBaseInfo(gift_id).getPicUrl2();
						subStringBuilder.setSpan(MessageUtils.createImageSpan(context, null, giftPicUrl, DisplayUtils.toAutoSizePixels(14)),
								indexOfIcon, indexOfIcon + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						subStringBuilder.replace(indexOfIcon, indexOfIcon + 4, "");
					}
					stringBuilder.append(subStringBuilder);
					// When enabled, an extra bitmap icon from buildGiftIconSpan follows each
					// segment.
					if (LiveCommonData.isShowGiftIcon()) {
						SpannableStringBuilder iconBuilder = buildGiftIconSpan(context, gift_id);
						stringBuilder.append(iconBuilder);
					}
					awardGiftNum++;
				}
			}
		}
		return stringBuilder;
	}

	/**
	 * Always returns at least one space. When the bitmap loads, a second space is added, and the
	 * image span covers that second character (index 1 up to the end).
	 */
	public static SpannableStringBuilder buildGiftIconSpan(final Context context, long awardGiftId) {
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(" ");
		// 礼物图标
		Gift currentGift = Cache.findGiftById(awardGiftId);
		if (currentGift != null && currentGift.getPicUrl() != null) {
			Bitmap giftBitmap = ImageUtils
					.loadBitmapSized(context, currentGift.getPicUrl(), DisplayUtils.toAutoSizePixels(16),
							DisplayUtils.toAutoSizePixels(16));
			if (giftBitmap != null) {
				spanBuilder.append(" ");
				spanBuilder.setSpan(new CenterVerticalImageSpan(context, giftBitmap), 1, spanBuilder.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return spanBuilder;
	}

	/**
	 * The map is rebuilt on every call. Any id not listed returns null.
	 */
	public static final String getAnniversaryGiftName(final long giftId) {
		HashMap<Long, String> giftNameMap = new HashMap<>(6);
		giftNameMap.put(240L, "五周年盛典称号");
		giftNameMap.put(239L, "五周年盛典徽章");
		// 禮物名稱
		giftNameMap.put(819L, "五周年赞票");
		giftNameMap.put(821L, "盛典烟火");
		giftNameMap.put(822L, "盛典水晶鞋");

		return giftNameMap.get(giftId);
	}

	/**
	 * Plain holder filled by getGiftBaseInfo. getPicUrl2 is the getter for picUrl.
	 */
	public static class GiftBaseInfo {
		private String picUrl;
		private String giftName;
		private long coinPrice;

		public long getCoinPrice() {
			return coinPrice;
		}

		public void setCoinPrice(long coinPrice) {
			this.coinPrice = coinPrice;
		}

		public String getPicUrl2() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getGiftName() {
			return giftName;
		}

		public void setGiftName(String giftName) {
			this.giftName = giftName;
		}
	}
}
