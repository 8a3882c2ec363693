package com.welnotix.android.sdk.lib.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable record of followed room ids and the last show time.
 */
public class FollowGuideInfo implements Serializable {

  /**
   * 用户关注列表
   */
  private List<Long> roomList;

  /**
   * 最后展示意图时间
   */
  private long lastShowTime;

  public List<Long> getRoomList() {
    // Lazily creates the list, so getRoomList never returns null, and additions through the
    // returned list are kept.
    if (roomList == null) {
      roomList = new ArrayList<>();
    }
    return roomList;
  }

  public void setRoomList(List<Long> roomList) {
    this.roomList = roomList;
  }

  public long getLastShowTime() {
    return lastShowTime;
  }

  public void setLastShowTime(long lastShowTime) {
    this.lastShowTime = lastShowTime;
  }
}
