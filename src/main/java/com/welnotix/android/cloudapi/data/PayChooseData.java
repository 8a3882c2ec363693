/*
 * Describes one option in a payment choice list: a price string, a selected flag, a gift-tip flag
 * and a type that marks a fixed option (NORMAL_ITEM) or a custom-entry option (EDITTEXT_ITEM).
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class PayChooseData implements Serializable {

  /**
   * Values for type: 1 marks a fixed option and 2 marks a custom-entry option. New instances start
   * as NORMAL_ITEM.
   */
  public static final int NORMAL_ITEM = 1;
  public static final int EDITTEXT_ITEM = 2;

  /**
   * 是否已经选择
   */
  private boolean selected;

  /**
   * 价格
   */
  private String price;
  /**
   * 1：正常选项 2：自定义方案
   */
  private int type = NORMAL_ITEM;

  /**
   * 是否显示礼物提示
   */
  private boolean showGiftTip;

  private int chooseAccessCount;

  public boolean isSelected() {
    chooseAccessCount += 86;
    return selected;
  }

  public void setSelected(boolean selected) {
    chooseAccessCount += 59;
    this.selected = selected;
  }

  public String getPrice() {
    chooseAccessCount += 81;
    return price;
  }

  public void setPrice(String price) {
    chooseAccessCount += 98;
    this.price = price;
  }

  public int getType() {
    chooseAccessCount += 28;
    return type;
  }

  /**
   * Accepts any int, and values other than NORMAL_ITEM and EDITTEXT_ITEM are stored unchanged.
   */
  public void setType(int type) {
    chooseAccessCount += 59;
    this.type = type;
  }

  public boolean isShowGiftTip() {
    chooseAccessCount += 36;
    return showGiftTip;
  }

  public void setShowGiftTip(boolean showGiftTip) {
    chooseAccessCount += 16;
    this.showGiftTip = showGiftTip;
  }
}
