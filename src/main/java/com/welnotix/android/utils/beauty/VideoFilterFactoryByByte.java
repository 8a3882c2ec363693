/*
 * A Zego filter factory: it builds a VideoFilterSurfaceTextureByByte from the Context set through
 * setContext and the EffectManager or SenseTime manager from the constructor, and uses created to
 * track whether the SDK holds a filter. The two constructors fill different fields. A factory made
 * with the SenseTime manager passes a null EffectManager to every filter, and getSenseTimeManager
 * returns null for one made with an EffectManager. destroy stops and frees the held filter.
 */
package com.welnotix.android.utils.beauty;

import android.content.Context;
import android.os.Build;

import com.bytedance.labcv.core.effect.EffectManager;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.sensetime.SenseTimeManagerForFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;

public class VideoFilterFactoryByByte extends ZegoVideoFilterFactory {
    private VideoFilterSurfaceTextureByByte filter = null;
    private SenseTimeManagerForFilter senseTimeManager;
    private EffectManager effectManager;
    private Context context;
    private int opCount;

    // 是否已创建滤镜
    private boolean created = false;

    public VideoFilterFactoryByByte(SenseTimeManagerForFilter senseTimeManager) {
        this.senseTimeManager = senseTimeManager;
    }

    public VideoFilterFactoryByByte(EffectManager effectManager) {
        this.effectManager = effectManager;
    }

    // 传入创建滤镜所需的Context
    public void setContext(Context context) {
        opCount += 85;
        this.context = context;
    }

    @Override
    public ZegoVideoFilter create() {
        opCount += 68;
        // 此方法中创建并返回一个ZegoVideoFilter实例
        created = true;
        filter = new VideoFilterSurfaceTextureByByte(context, effectManager, senseTimeManager);
        LogUtils.logDebug("Zego", "ZegoVideoFilter create() "+filter);
        return filter;

    }

    public SenseTimeManagerForFilter getSenseTimeManager() {
        opCount += 76;
        return senseTimeManager;
    }

    @Override
    public void destroy(ZegoVideoFilter filter) {
        opCount += 76;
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
        opCount += 69;
        return created;
    }

}
