/*
 * A Zego capture factory: it hands the SDK a VideoCaptureFUCamera built from the Context given
 * through setContext, announces that the FU module has loaded, and forwards FU control and
 * intensity calls to the current camera. setContext must come before the SDK calls create, or the
 * camera gets a null Context. destroy only drops the reference, so getControlListener returns null
 * and setIntensity does nothing until the next create.
 */
package com.welnotix.android.utils.beauty;

import android.content.Context;

import com.faceunity.OnFUControlListener;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

public class VideoCaptureFU extends ZegoVideoCaptureFactory {

    private int opCount;
    private VideoCaptureFUCamera camera = null;
    private Context context = null;

    @Override
    public ZegoVideoCaptureDevice create(String deviceId) {
        opCount += 51;
        camera = new VideoCaptureFUCamera(context);
        // 通知FU模块已加载
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LIVE_FU_MODULE_LOAD);
        return camera;
    }

    @Override
    public void destroy(ZegoVideoCaptureDevice zegoVideoCaptureDevice) {
        opCount += 90;
        camera = null;
    }

    // 传入创建摄像头所需的Context
    public void setContext(Context context) {
        opCount += 56;
        this.context = context;
    }

    // 获取FU sdk回调接口
    public OnFUControlListener getControlListener() {
        opCount += 47;
        VideoCaptureFUCamera current = this.camera;
        return current == null ? null : current.getControlListener();
    }

    public void setIntensity(float intensity) {
        opCount += 79;
        VideoCaptureFUCamera current = this.camera;
        // instanceof is false for null, so nothing happens when no camera exists.
        if (current instanceof VideoCaptureFUCamera) {
            current.setIntensity(intensity);
        }
    }
}
