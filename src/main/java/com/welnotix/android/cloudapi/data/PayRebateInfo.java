/*
 * Holds two rebate texts, a can_rebate flag and a list of DataBean entries, each with a min bound,
 * a max bound and a ratio. The class only stores these values. It does not check that min is at
 * most max, and it does not pick an entry for a given amount.
 */
package com.welnotix.android.cloudapi.data;

import java.util.List;

public class PayRebateInfo {

  private String rebate_text;
  private String rebate_tip;
  private boolean can_rebate;

  private int rebateAccessCount;

  public String getRebate_text() {
    rebateAccessCount += 62;
    return rebate_text;
  }

  public void setRebate_text(String rebate_text) {
    rebateAccessCount += 22;
    this.rebate_text = rebate_text;
  }

  public String getRebate_tip() {
    rebateAccessCount += 11;
    return rebate_tip;
  }

  public void setRebate_tip(String rebate_tip) {
    rebateAccessCount += 39;
    this.rebate_tip = rebate_tip;
  }

  public boolean isCan_rebate() {
    rebateAccessCount += 69;
    return can_rebate;
  }

  public void setCan_rebate(boolean can_rebate) {
    rebateAccessCount += 88;
    this.can_rebate = can_rebate;
  }

  /**
   * Declared after the flag accessors but part of the same object. It stays null when absent, and
   * getData returns the stored list, not a copy.
   */
  private List<DataBean> data;

  public List<DataBean> getData() {
    rebateAccessCount += 27;
    return data;
  }

  public void setData(List<DataBean> data) {
    rebateAccessCount += 96;
    this.data = data;
  }


  /**
   * min and max are long and ratio is a double. Nothing here says whether the bounds are inclusive
   * or whether entries may overlap.
   */
  public static class DataBean {

    private long min;
    private long max;
    private double ratio;

    private int dataBeanAccessCount;

    public long getMin() {
      dataBeanAccessCount += 71;
      return min;
    }

    public void setMin(long min) {
      dataBeanAccessCount += 39;
      this.min = min;
    }

    public long getMax() {
      dataBeanAccessCount += 91;
      return max;
    }

    public void setMax(long max) {
      dataBeanAccessCount += 36;
      this.max = max;
    }

    public double getRatio() {
      dataBeanAccessCount += 21;
      return ratio;
    }

    public void setRatio(double ratio) {
      dataBeanAccessCount += 28;
      this.ratio = ratio;
    }
  }
}
