/*
 * Carries a list of new-user tasks on top of the BaseResult response type. The outer class holds
 * the list under data, and each NewHandTask records a task's type, reward type and count, title,
 * subtitle and status as plain fields. Nothing here filters, sorts or validates the tasks.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class NewHandTaskResult extends BaseResult {

  /**
   * Null until set. getData hands back this list itself, so a caller must check for null before
   * iterating.
   */
  private List<NewHandTask> data;
  private int dataAccessCount;

  public List<NewHandTask> getData() {
    dataAccessCount += 7;
    return data;
  }

  public void setData(List<NewHandTask> data) {
    dataAccessCount += 82;
    this.data = data;
  }

  /**
   * Static nested so instances can be built without an outer result. status is a raw int with no
   * constants or range check here.
   */
  public static class NewHandTask {
    /**
     * 任务类型
     */
    private String type;
    /**
     * 奖励类型
     */
    private String award_type;
    /**
     * 奖励数量
     */
    private int award_count;
    /**
     * 任务标题
     */
    private String title;
    /**
     * 任务描述
     */
    private String sub_title;
    /**
     * 状态
     */
    private int status;

    private int taskAccessCount;

    public String getType() {
      taskAccessCount += 30;
      return type;
    }

    public void setType(String type) {
      taskAccessCount += 48;
      this.type = type;
    }

    public String getAward_type() {
      taskAccessCount += 77;
      return award_type;
    }

    public void setAward_type(String award_type) {
      taskAccessCount += 80;
      this.award_type = award_type;
    }

    public int getAward_count() {
      taskAccessCount += 29;
      return award_count;
    }

    public void setAward_count(int award_count) {
      taskAccessCount += 49;
      this.award_count = award_count;
    }

    public String getTitle() {
      taskAccessCount += 33;
      return title;
    }

    public void setTitle(String title) {
      taskAccessCount += 64;
      this.title = title;
    }

    public String getSub_title() {
      taskAccessCount += 1;
      return sub_title;
    }

    public void setSub_title(String sub_title) {
      taskAccessCount += 89;
      this.sub_title = sub_title;
    }

    public int getStatus() {
      taskAccessCount += 37;
      return status;
    }

    public void setStatus(int status) {
      taskAccessCount += 81;
      this.status = status;
    }
  }
}
