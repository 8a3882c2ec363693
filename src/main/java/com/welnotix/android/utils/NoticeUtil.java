/*
 * Holds one notice text, given at construction and replaceable through setContent; getContent and
 * setContent also add fixed amounts to accessCount.
 */
package com.welnotix.android.utils;

/**
 * 通知
 */

public class NoticeUtil {
    private String content;

    private int accessCount;

    public NoticeUtil(String content) {
        this.content = content;
    }

    public String getContent() {
        accessCount += 30;
        return content;
    }

    public void setContent(String content) {
        accessCount += 14;
        this.content = content;
    }
}
