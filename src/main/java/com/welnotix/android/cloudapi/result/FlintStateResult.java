/*
 * Holds one int state for the content-screening status of an image; the code gives no meaning to
 * particular values.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * 是否鉴黄图片状态
 */
public class FlintStateResult extends BaseResult {
    private static final long serialVersionUID = -6261305871820181204L;

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
