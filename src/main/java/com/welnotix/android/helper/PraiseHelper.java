/*
 * Records which photos the user has liked, per target id, as a cached map of id sets, and plays a
 * short floating animation above a like button.
 */
package com.welnotix.android.helper;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.utils.AnimationUtils;
import com.welnotix.android.framework.utils.DisplayUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class PraiseHelper {

  /**
   * Sentinel photo id: isPraised reports false for it and markPraised ignores it.
   */
  public static final int NO_ID = -1;
  
  /**
   * 对应照片是否已经点过赞了
   */
  public static boolean isPraised(long photoId, String targetId) {
    if (photoId == NO_ID) {
        return false;
    }
    // Checked first so a cache entry that was never written reads as not praised.
    if (!Cache.containsId(ObjectCacheID.PRAISED_PHOTO_STATE)) {
        return false;
    }
    Map<String, HashSet<Long>> praisedState = Cache.getPraisedPhotoState();
    HashSet<Long> set = praisedState.get(targetId);
    return set == null ? false : set.contains(photoId);
  }
  
  /**
   * 标记照片已经点赞了
   */
  public static void markPraised(long photoId, String targetId) {
      if (photoId == NO_ID) {
          return;
      }
      // Reads, changes and rewrites the whole map: a first-time target gets a new set, the id is
      // added (a duplicate changes nothing), and the full map is stored back.
      Map<String, HashSet<Long>> praisedState = Cache.getPraisedPhotoState();
      if (praisedState == null) {
          praisedState = new HashMap<String, HashSet<Long>>();
      }
      HashSet<Long> set = praisedState.get(targetId);
      if (set == null) {
          set = new HashSet<Long>();
      }
      set.add(photoId);
      praisedState.put(targetId, set);
      Cache.setPraisedPhotoState(praisedState);
  }

    /**
     * Starts at the view's on-screen position and moves the inflated layout 30 auto-size pixels up
     * over 1000 ms while fading from opaque to transparent.
     */
    public static void playPraiseAnimation(Context context, View view) {
        int[] startXY = new int[2];
        int[] finalXY = new int[2];
        view.getLocationOnScreen(startXY);
        finalXY[0] = startXY[0];
        finalXY[1] = startXY[1] - DisplayUtils.toAutoSizePixels(30);
        View animateView = View.inflate(context, R.layout.layout_praise_animate, null);
        AnimationUtils.playMoveAnimation(animateView, startXY, finalXY, 1000L, AnimationUtils.createAnimationSet(true, new Animation[]{AnimationUtils
                .createAlphaAnimation(1.0f, 0.0f, 1000L)}));
    }
}
