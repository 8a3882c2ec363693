/*
 * Holds a nickname and a rank, both as strings. getNickName and setNickName read and write the
 * field nick_name. Rank is kept as text and never parsed as a number.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class NoticeRecomm implements Serializable {

  private static final long serialVersionUID = 3160361631497581998L;
  private String nick_name;
  private String rank;
  private int noticeAccessCount;

  public String getNickName() {
    noticeAccessCount += 73;
    return nick_name;
  }

  public void setNickName(String nick_name) {
    noticeAccessCount += 32;
    this.nick_name = nick_name;
  }

  public String getRank() {
    noticeAccessCount += 83;
    return rank;
  }

  public void setRank(String rank) {
    noticeAccessCount += 49;
    this.rank = rank;
  }

}
