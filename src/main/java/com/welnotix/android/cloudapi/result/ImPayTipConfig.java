/*
 * Holds the texts and gift id for a paid-chat prompt: two message texts, two hint texts, two
 * button labels and a gift_id. Every field starts with a built-in value, so a new instance is
 * usable as is, and each setter replaces a single value.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

public class ImPayTipConfig implements Serializable {
    /**
     * The _1 and _2 suffixes split the texts into two sets of message, hint and button label. The
     * two hint defaults hold identical text.
     */
    private String text_message_1 = "和主播聊得这么久了，快去直播间送个礼物撩一撩~";
    private String text_message_2 = "今日额度已用完，给主播送个大飞机，立即解锁私聊限制~";
    private String text_hint_1 = "送完礼物立即成为好友，即可继续私聊";
    private String text_hint_2 = "送完礼物立即成为好友，即可继续私聊";
    private String but_txt_1 = "去直播间";
    private String but_txt_2 = "送飞机";
    /**
     * This default id applies until setGift_id replaces it.
     */
    private long gift_id = 928;

    public String getText_hint_1() {
        return text_hint_1;
    }

    public void setText_hint_1(String text_hint_1) {
        this.text_hint_1 = text_hint_1;
    }

    public String getText_hint_2() {
        return text_hint_2;
    }

    public void setText_hint_2(String text_hint_2) {
        this.text_hint_2 = text_hint_2;
    }

    public String getText_message_1() {
        return text_message_1;
    }

    public void setText_message_1(String text_message_1) {
        this.text_message_1 = text_message_1;
    }

    public String getText_message_2() {
        return text_message_2;
    }

    public void setText_message_2(String text_message_2) {
        this.text_message_2 = text_message_2;
    }

    public String getBut_txt_1() {
        return but_txt_1;
    }

    public void setBut_txt_1(String but_txt_1) {
        this.but_txt_1 = but_txt_1;
    }

    public String getBut_txt_2() {
        return but_txt_2;
    }

    public void setBut_txt_2(String but_txt_2) {
        this.but_txt_2 = but_txt_2;
    }

    public long getGift_id() {
        return gift_id;
    }

    public void setGift_id(long gift_id) {
        this.gift_id = gift_id;
    }
}
