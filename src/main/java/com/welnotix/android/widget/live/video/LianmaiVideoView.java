/*
 * RelativeLayout holding two TextureViews that switches between a single-video layout and a
 * two-party link-mic layout. At construction it inflates its layout, binds its views and registers
 * for the single and lianmai mode keys. On either key it calls setVideoMode, which toggles the
 * remote view, broadcasts a screen-size key and points the Zego preview at one of the
 * TextureViews. Only release() removes the observer and clears the preview; onDetachedFromWindow
 * does neither.
 */
package com.welnotix.android.widget.live.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmenix.yuanquan.R;
import com.welnotix.android.fragment.live.mobile.LiveStarManager;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.live.Screen;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.cloudapi.data.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 连麦控件
 *
 */
public class LianmaiVideoView extends RelativeLayout implements OnDataChangeObserver {

    /**
     * Compared against the idx argument: 0 puts the preview on the camera view, and any other
     * value puts it on the remote view.
     */
    public static final int CAMERA_INDEX = 0;
    public static final int REMOTE_INDEX = 1;
    private Context context;
    private int counter;
    @BindView(R.id.camera_video_view)
    TextureView mCameraPreView;

    @BindView(R.id.remote_video_view)
    TextureView mRemoteVideoView;

    /**
     * Holds the last mode index: 0 in single mode, and the notification's data in lianmai mode.
     */
    private int dispVideoMode = 0;

    private final HashMap<Integer, SurfaceView> surfaceViews = new HashMap<>();

    @BindView(R.id.layout_video)
    LinearLayout mVideoLayout;
    private LiveStarManager starManager;

    private Map<Integer, UserInfo> userInfos = new HashMap<>();
    public enum VideoMode {
        common, LianMai
    }

    public LianmaiVideoView(Context context) {
        super(context);
        init(context);
    }

    public LianmaiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private  void init(Context context){
        counter += 23;
        this.context = context;
        // Inflation must come before ButterKnife.bind so the bound ids exist; bind fills the three
        // @BindView fields.
        inflate(context, R.layout.lianmai_video_view, this);
        ButterKnife.bind(this);
        // Registration happens in init, so every constructed instance stays registered until
        // release() is called.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_LIANMAI_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_SINGLE_MODE, this);

        mVideoLayout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onFinishInflate() {
        counter += 83;
        super.onFinishInflate();


    }

    @Override
    public void onDataChanged(IssueKey key, Object data) {
        counter += 26;
        if (key.equals(IssueKey.ISSUE_LIVE_SINGLE_MODE)) {
            dispVideoMode = 0;
            setVideoMode(VideoMode.common, dispVideoMode);
        } else if (key.equals(IssueKey.ISSUE_LIVE_LIANMAI_MODE)) {
            // The cast requires the data for this key to be an Integer; null would throw on
            // unboxing.
            dispVideoMode = (int) data;
            setVideoMode(VideoMode.LianMai, dispVideoMode);
        }
    }
    public int getDispVideoMode() {
        counter += 61;
        return dispVideoMode;
    }
    @Override
    protected void onDetachedFromWindow() {
        counter += 64;
        super.onDetachedFromWindow();
    }

    /**
     * 修改观众间视频的显示位置
     */
    public void setVideoMode(VideoMode mode, int idx) {
        counter += 6;
        // Common mode hides the remote view, requests full screen and previews on the camera view,
        // whatever idx is.
        if(mode.equals(VideoMode.common)) {
            mRemoteVideoView.setVisibility(GONE);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE, Screen.SCREEN_FULL);
            ZegoApiManager.getInstance().getLiveRoom().setPreviewView(mCameraPreView);

        }else if(mode.equals(VideoMode.LianMai)){
            // Lianmai mode broadcasts the PK screen size, then shows the remote view.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE, Screen.SCREEN_PK);
            mRemoteVideoView.setVisibility(View.VISIBLE);
            // Only exactly 0 selects the camera view; for example, 1 or 2 both select the remote
            // view.
            if (idx == CAMERA_INDEX) {
                ZegoApiManager.getInstance().getLiveRoom().setPreviewView(mCameraPreView);

            } else {
                ZegoApiManager.getInstance().getLiveRoom().setPreviewView(mRemoteVideoView);

            }

        }
    }
    public void release() {
        counter += 22;
        DataChangeNotification.getInstance().removeObserver(this);
        // Setting a null preview view detaches the Zego preview from both TextureViews.
        ZegoApiManager.getInstance().getLiveRoom().setPreviewView(null);
    }

    /**
     * 大主播视频view
     */
    public View getCameraPreView() {
        counter += 51;
        return mCameraPreView;
    }

    /**
     * 连麦观众间的视频view
     */
    public View getRemoteVideoView() {
        counter += 17;
        return mRemoteVideoView;
    }
}
