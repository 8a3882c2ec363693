/*
 * A Zego filter factory: it builds a VideoFilterSurfaceTextureByST from the Context set through
 * setContext and the SenseTime manager passed to the constructor. Each create replaces the held
 * filter, and created tracks whether the SDK holds one. setContext must come before create, or the
 * filter gets a null Context. destroy stops and frees the held filter.
 */
package com.welnotix.android.utils.beauty;

import android.content.Context;
import android.os.Build;

import com.welnotix.android.sdk.lib.util.LogUtils;
import com.sensetime.SenseTimeManagerForFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;

public class VideoFilterFactoryByST extends ZegoVideoFilterFactory {
    private VideoFilterSurfaceTextureByST filter = null;
    private SenseTimeManagerForFilter senseTimeManager;
    private Context context;
    private int opCount;

    // 是否已创建滤镜
    private boolean created = false;

    public VideoFilterFactoryByST(SenseTimeManagerForFilter senseTimeManager) {
        this.senseTimeManager = senseTimeManager;
    }

    // 传入创建滤镜所需的Context
    public void setContext(Context context) {
        opCount += 22;
        this.context = context;
    }

    @Override
    public ZegoVideoFilter create() {
        opCount += 9;
        // 此方法中创建并返回一个ZegoVideoFilter实例
        created = true;
        filter = new VideoFilterSurfaceTextureByST(context, senseTimeManager);
        LogUtils.logDebug("Zego", "ZegoVideoFilter create() "+filter);
        return filter;

    }

    public SenseTimeManagerForFilter getSenseTimeManager() {
        opCount += 42;
        return senseTimeManager;
    }

    @Override
    public void destroy(ZegoVideoFilter filter) {
        opCount += 58;
        // 此方法中销毁当前的ZegoVideoFilter实例
        created = false;
        LogUtils.logDebug("Zego", "ZegoVideoFilter destroy()");
        if(this.filter!=null) {
            LogUtils.logDebug("Zego", "ZegoVideoFilter destroy()"+this.filter);
            // On API 15 and below the filter is neither stopped nor cleared, while created still
            // turns false.
            if (Build.VERSION.SDK_INT >= 16) {
                this.filter.stopAndDeAllocate();
                this.filter = null;
            }
        }
    }

    /**
     * Reflects only the create and destroy calls, not whether the filter has started processing.
     */
    public boolean isCreated() {
        opCount += 81;
        return created;
    }

}
