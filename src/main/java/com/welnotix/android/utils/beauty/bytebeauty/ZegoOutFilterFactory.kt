/*
 * Supplies Zego's video pipeline with a filter backed by a ByteDance EffectManager, and keeps that
 * same manager shared with BeautyHelperManager. create builds the manager, wraps it in
 * ZegoBytedEffectFilter, publishes it and marks the factory started. destroy drops the filter,
 * clears the flag and releases the helper. The started flag is what isStarted reports.
 */
package com.welnotix.android.utils.beauty.bytebeauty

import com.bytedance.labcv.core.effect.EffectManager
import com.bytedance.labcv.core.effect.EffectResourceHelper
import com.bytedance.labcv.core.license.EffectLicenseHelper
import com.welnotix.android.framework.base.BaseApplication
import com.sensetime.utils.BeautyHelperManager
import com.sensetime.utils.filter.FilterFactoryInterface
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory

class ZegoOutFilterFactory : ZegoVideoFilterFactory(), FilterFactoryInterface {
   private var filter: ZegoVideoFilter? = null
    private var effectManager: EffectManager? = null
    // 创建滤镜
    override fun create(): ZegoVideoFilter {
         // 初始化滤镜所需资源
        val manager = EffectManager(
            BaseApplication.getApplication(),
            EffectResourceHelper(BaseApplication.getApplication()),
            EffectLicenseHelper.a(BaseApplication.getApplication()));
        // Kept in a field as well as in the local, so the very instance inside the filter is the
        // one handed to BeautyHelperManager below.
        effectManager = manager;
        filter = ZegoBytedEffectFilter(manager);

        //注意！注意！注意！ effectManager一定要同步到BeautyHelperManager，用于美颜
        BeautyHelperManager.setEffectManager(effectManager);

        started = true;
        return filter!!;
    }
    //释放资源
    override fun destroy(videoFilter: ZegoVideoFilter?) {
        filter = null;
        started = false;
        BeautyHelperManager.release();
    }

   private var started = false
    override fun isStarted(): Boolean {
        return started
    }
}
