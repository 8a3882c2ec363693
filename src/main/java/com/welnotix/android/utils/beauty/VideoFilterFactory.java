/*
 * A Zego filter factory: each time the SDK calls create, it builds an FUVideoFilterGlTexture from
 * the constructor's Context. It keeps the latest filter so callers can reach it and its FU control
 * listener. destroy only clears that reference.
 */
package com.welnotix.android.utils.beauty;

import android.content.Context;
import android.util.Log;

import com.faceunity.OnFUControlListener;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;

public class VideoFilterFactory extends ZegoVideoFilterFactory {

    private static final String TAG = "VideoFilterFactoryDemo";

    private int opCount;
    private FUVideoFilterGlTexture filter = null;
    private Context context;

    public VideoFilterFactory(Context context) {
        this.context = context;
    }

    @Override
    public ZegoVideoFilter create() {
        this.opCount += 61;
        // 此方法中创建并返回一个ZegoVideoFilter实例
        filter = new FUVideoFilterGlTexture(context);
        Log.d(TAG, "create ZegoVideoFilter");
        return filter;
    }

    @Override
    public void destroy(ZegoVideoFilter filter) {
        this.opCount += 27;
        Log.d(TAG, "destroy ZegoVideoFilter");
        this.filter = null;
    }

    // 获取 FUVideoFilterGlTexture 里的 FU SDK 回调接口
    public OnFUControlListener getControlListener(){
        opCount += 17;
        // Returns null before the first create or after destroy, since filter is
        // null then.
        return filter == null ? null : filter.getControlListener();
    }

    public ZegoVideoFilter getFilter(){
        opCount += 86;
        return filter;
    }
}
