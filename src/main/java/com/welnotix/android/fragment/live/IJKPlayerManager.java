/*
 * A lazily created singleton that drives a pool of IjkVideoView players for swiping between live
 * rooms: one player shows the current room while another loads the neighbouring room's stream.
 * onDirectionChanged calls preloadAdjacent, which resolves a stream URL from LiveUtils.hotRooms,
 * loads it into the player at nextIndex and records that player in viewStreamIds. startPlay then
 * looks up a preloaded player by stream id, makes it current and visible, and fires the
 * first-frame listener. It fires at once if preloadedUrls marks the URL as prepared, otherwise
 * later through notifyImmediately. addPlayer must run before startPlay, and release clears all of
 * this shared state.
 */
package com.welnotix.android.fragment.live;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.VideoStreamUrlResult;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.widget.common.LiveRoomVerticalScrollableViewGroup;
import com.welnotix.android.widget.media.IjkVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IJKPlayerManager {
    String logTag = "play_live";
    //播放器滑动切换，
    List<IjkVideoView> playerViews;
    //记录当前IJKView对应的 streamId
    HashMap<IjkVideoView, Long> viewStreamIds = new HashMap<>();
    //当前播放的
    private int currentIndex = 0;
    /**
     * Created on the first changeUrl call. Handler() binds to the calling thread's Looper, so
     * changeUrl needs a thread that has one.
     */
    private Handler handler;
    /**
     * Set by startPlay when it switches to a preloaded player whose prepare has not finished. The
     * preload onPrepared listener then fires the first-frame callback and clears it; if it is not
     * set, that listener records the URL in preloadedUrls instead.
     */
    volatile boolean notifyImmediately;
    //预加载的标志，true--该url已经预加载完成
    HashMap<String, Boolean> preloadedUrls = new HashMap<>();
    //是否已经开始预加载下一个
    private boolean nextPreloading = false;
    /**
     * Paired with nextPreloading. After onDirectionChanged at most one of the two is true.
     */
    private boolean prevPreloading = false;
    private static IJKPlayerManager instance = null;
    private String currentUrl;
    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the inner check stops two racing threads from both creating one.
     */
    public static IJKPlayerManager getInstance() {
        if (instance == null) {
            synchronized (IJKPlayerManager.class) {
                if (instance == null) {
                    instance = new IJKPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * The list is created on the first add. The order of adds fixes the indices used by
     * currentIndex and nextIndex, and showPreloadedView only acts when exactly two players were
     * added.
     */
    public void addPlayer(IjkVideoView player) {
        if (playerViews == null) {
            playerViews = new ArrayList<>();
        }
        playerViews.add(player);
    }

    private void resetPlayer(IjkVideoView player) {
        player.stopPlayback();
        player.release(true);
        player.stopBackgroundPlay();
    }

    /**
     * Afterwards playerViews is null, so startPlay, changeUrl and preloadAdjacent do nothing until
     * addPlayer runs again. currentUrl is emptied so the same URL is not skipped as a repeat.
     */
    public void release() {
        if (playerViews != null && !playerViews.isEmpty()) {
            for (IjkVideoView player : playerViews) {
                player.releaseSurface();
                resetPlayer(player);
            }
            playerViews.clear();
            playerViews = null;
        }

        if (viewStreamIds != null) {
            viewStreamIds.clear();
        }

        if (preloadedUrls != null) {
            preloadedUrls.clear();
        }

        currentIndex = 0;
        currentUrl = "";
        firstFrameListener = null;
        notifyImmediately = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The bounds check guards an index left over from an earlier list. Emptying currentUrl lets a
     * later startPlay with the same URL play again.
     */
    public void stopCurrent() {
        if (this.playerViews != null && !this.playerViews.isEmpty() && this.currentIndex >= 0 && this.currentIndex < this.playerViews.size()) {
            IjkVideoView curIJKView = this.playerViews.get(this.currentIndex);
            LogUtils.logDebug(logTag, "stopCurPlayerStream,curIJKView = " + curIJKView.hashCode());
            curIJKView.stopPlayback();
            this.viewStreamIds.remove(curIJKView);
        }
        this.currentUrl = "";
    }


    /**
     * Like stopCurrent, but also releases the player and stops background play.
     */
    public void resetCurrent() {
        if (this.playerViews != null && !this.playerViews.isEmpty() && this.currentIndex >= 0 && this.currentIndex < this.playerViews.size()) {
            IjkVideoView curIJKView = this.playerViews.get(this.currentIndex);
            curIJKView.stopPlayback();
            curIJKView.release(true);
            curIJKView.stopBackgroundPlay();
            this.viewStreamIds.remove(curIJKView);
        }
        this.currentUrl = "";
    }
    /**
     * Direction 1 means next and 0 means previous; any other value is ignored. A repeated call in
     * the same direction is a no-op until resetDirectionFlags runs (after a first frame) or the
     * direction flips. For example, 1 then 1 preloads once, while 1 then 0 preloads twice.
     */
    public void onDirectionChanged(int direction) {
        //每个方向只预加载一次，直到 resetDirectionFlags
        if (direction == 1) {
            if (nextPreloading) {
                return;
            }
            nextPreloading = true;
            prevPreloading = false;
            preloadAdjacent(direction);
        } else if (direction == 0) {
            if (prevPreloading) {
                return;
            }
            prevPreloading = true;
            nextPreloading = false;
            preloadAdjacent(direction);
        }
    }

    public void resetDirectionFlags() {
        nextPreloading = false;
        prevPreloading = false;
    }
    /**
     * Linear scan over the mapping. The stored Long is unboxed for the comparison, and null is
     * returned when no player holds the id.
     */
    public IjkVideoView findViewByStreamId(long streamId) {
        for (IjkVideoView view : viewStreamIds.keySet()) {
            if (viewStreamIds.get(view) == streamId) {
                return view;
            }
        }
        return null;
    }

    /**
     * Pauses the current player and cycles its surface at once, then plays the new URL after 800
     * ms. currentUrl changes only when the delayed task runs.
     */
    public void changeUrl(final String url) {
        if (this.playerViews != null && !TextUtils.isEmpty(url)) {
            final IjkVideoView curIJKView = this.playerViews.get(this.currentIndex);
            LogUtils.logDebug(logTag, "change new url =" + url + ",curIJKView=" + curIJKView.hashCode());
            curIJKView.pause();
            curIJKView.releaseSurface();
            curIJKView.resetSurface();
            if (handler == null) {
                handler = new Handler();
            }
            //延迟后用新url重新播放
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    curIJKView.setVisibility(View.VISIBLE);
                    curIJKView.setVideoPath(url);
                    curIJKView.start();
                    currentUrl = url;
                }
            }, 800L);
        }
    }

    /**
     * Skipped when url equals currentUrl; an empty url always passes this check.
     */
    public void startPlay(final long streamId, String url, OnFirstFrameListerner firstFrameListerner) {
        // 下面的判断流程是：
        // 1、判断当前播放器是否持有streamid的直播间对应的播放器对象。
        // 2、如果有，由于预加载机制，这个直播间的url已经被预加载到对应的播放器了，如果已经加载完url
        // 这里就直接回调给UI，如果还没加载完，需要等url加载完回调回来再通知UI.
        // 否则就重新加载一遍。

        //url与当前播放的相同时不重复进入
        if (playerViews != null && (TextUtils.isEmpty(url) || !url.equals(this.currentUrl))) {
            IjkVideoView curIJKView = findViewByStreamId(streamId);
            this.firstFrameListener = firstFrameListerner;
            //首个加载，用播放器0
            this.currentUrl = url;
            // No player holds this stream, so player 0 loads the URL from scratch and its own
            // onPrepared reports the first frame.
            if (curIJKView == null) {
                this.currentIndex = 0;
                notifyImmediately = false;
                IjkVideoView player = this.playerViews.get(0);
                LogUtils.logDebug(logTag, "没有 预加载的..." + "curPlayerIndex = " + this.currentIndex + ",curIJKView = " + player.hashCode());
                //设置播放器展示URL
                this.playerViews.get(this.currentIndex).setVideoPath(url);
                this.playerViews.get(this.currentIndex).start();
                showPreloadedView();
                this.viewStreamIds.put(this.playerViews.get(currentIndex), streamId);
                this.playerViews.get(currentIndex).setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        if (firstFrameListener != null) {
                            firstFrameListener.onFirstFrame();
                            resetDirectionFlags();
                        }
                    }
                });
            } else {
                // 说明此播放器已经预加载该streamId对应的url
                int index = this.playerViews.indexOf(curIJKView);
                LogUtils.logDebug(logTag, "有 预加载的" + " view = " + curIJKView.hashCode() + ",新的 index = " + index + ",当前正在播放的 curPlayerIndex = " + this.currentIndex);
                this.currentIndex = index;
                this.playerViews.get(this.currentIndex).start();
                this.viewStreamIds.put(this.playerViews.get(currentIndex), streamId);

                // 关闭其他播放器的View，显示当前
                showPreloadedView();

                //此时，如果url之前已经被预加载的后台加载到了，而且加载好了，即通知UI加载成功.
                if (preloadedUrls.get(url) != null && preloadedUrls.get(url)) {
                    LogUtils.logDebug(logTag, "预加载的.已经完成,直接回调...");
                    if (firstFrameListener != null) {
                        firstFrameListener.onFirstFrame();
                        resetDirectionFlags();
                    }
                    preloadedUrls.remove(url);
                } else {
                    //此时url可能还没加载成功，等加载成功时再去做提示。该标志用于url的预加载的出口。
                    notifyImmediately = true;
                    LogUtils.logDebug(logTag, "预加载的.还没完成,等待回调...");
                }
            }
        } else {
            LogUtils.logDebug(logTag, "qn startPlay,same url...");
        }
    }

    /**
     * Finds the neighbour from LiveRoomVerticalScrollableViewGroup.itemIndex. For example,
     * itemIndex 4 with five hot rooms and direction 1 gives 5, which is out of range, so nothing
     * is preloaded.
     */
    private void preloadAdjacent(final int direction) {
        //加载下一个url,  direction==1
        LogUtils.logDebug(logTag, "准备预加载,direction=" + direction);
        if (this.playerViews == null) {
            return;
        }

        if (LiveUtils.hotRooms == null || LiveUtils.hotRooms.isEmpty()) {
            return;
        }
        int curItemIndex = LiveRoomVerticalScrollableViewGroup.itemIndex;
        int nextItemIndex;
        if (direction == 1) {
            nextItemIndex = curItemIndex + 1;
        } else {
            nextItemIndex = curItemIndex - 1;
        }
// 规定第一项和最后一项之间，不循环滚动
        if (nextItemIndex < 0 || nextItemIndex >= LiveUtils.hotRooms.size()) {
            return;
        }

        final RoomListResult.Data room = LiveUtils.hotRooms.get(nextItemIndex);
        long starId = room.getXyStarId();
        // When this lookup gives no URL, the server is asked for a pull URL and the preload
        // happens in the callback. Otherwise the neighbour is preloaded right away.
        final String streamUrl = LiveCommonData.getStreamUrl(String.valueOf(starId), room.getVtype());

        if (TextUtils.isEmpty(streamUrl)) {
            PublicAPI.requestHttpPullUrl(starId).enqueue(new RequestCallback<BaseResult>() {
                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    handleStreamFailure((VideoStreamUrlResult) baseResult);
                }

                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    handleStreamResult((VideoStreamUrlResult) baseResult);
                }

                // Runs when the request completes, so nextIndex is worked out against currentIndex
                // at that moment, not at the time of the request.
                private void handleStreamResult(final VideoStreamUrlResult result) {
                    if (result != null && !TextUtils.isEmpty(result.getVideoStreamUrl())) {
                        //预加载使用下一个播放器，为后续的播放器切换做准备
                        //2、设置监听器，如果后台预加载已经就绪，则立即回调，否则等待回调
                        IjkVideoView player = playerViews.get(nextIndex());
                        // Drops the previous listener before the new path is set. The fresh
                        // listener is attached only after viewStreamIds maps this player to
                        // starId.
                        player.setOnPreparedListener(null);

                        //1、空闲的进行url的预加载
                        player.setVideoPath(result.getVideoStreamUrl());
                        viewStreamIds.put(player, starId);
                        LogUtils.logDebug(logTag, "预加载 后台流地址 成功,curIJKView=" + player.hashCode());

                        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(IMediaPlayer mp) {
                                // If startPlay already switched to this player, the first frame is
                                // reported now and the flag is consumed, so it fires once.
                                if (notifyImmediately) {
                                    if (firstFrameListener != null) {
                                        firstFrameListener.onFirstFrame();
                                        resetDirectionFlags();
                                    }
                                    notifyImmediately = false;
                                } else {
                                    //url预加载结束，后台缓存了 均写到这里
                                    preloadedUrls.put(result.getVideoStreamUrl(), true);
                                }
                            }
                        });
                    }
                }

                private void handleStreamFailure(VideoStreamUrlResult baseResult) {
                }
            });
        } else {
            // The URL is already known, so the player at nextIndex starts loading immediately,
            // with the same listener steps as the callback branch.
            IjkVideoView player = playerViews.get(nextIndex());
            //2、设置监听器，如果后台预加载已经就绪，则立即回调，否则等待回调
            player.setOnPreparedListener(null);

            //1、空闲的进行url的预加载
            player.setVideoPath(streamUrl);
            viewStreamIds.put(player, starId);
            LogUtils.logDebug(logTag, "预加载 mvtype计算的流地址 成功...");

            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    LogUtils.logDebug(logTag, "预加载的.终于完成了，马上回调..." + "notifyImmediately=" + notifyImmediately);
                    if (notifyImmediately) {
                        if (firstFrameListener != null) {
                            firstFrameListener.onFirstFrame();
                            resetDirectionFlags();
                        }
                        notifyImmediately = false;
                    } else {
                        //url预加载结束，后台缓存了 均写到这里
                        preloadedUrls.put(streamUrl, true);
                    }
                }
            });

        }
    }


    /**
     * 当前播放器之后的播放器索引，超出末尾时回到0。
     */
    final int nextIndex() {
        if (playerViews != null) {
            if (this.currentIndex + 1 >= playerViews.size()) {
                return 0;
            }
        }
        return (this.currentIndex + 1);
    }

    /**
     * 注意，此函数只适合支持俩个播放器实例。
     *
     */
    private void showPreloadedView() {
        if (playerViews != null && playerViews.size() == 2) {
            if (this.currentIndex == 0) {
                LogUtils.logDebug(logTag, "停掉第1个playView，准备使第0个playerView可见...");
                playerViews.get(currentIndex + 1).setVisibility(View.INVISIBLE);
                playerViews.get(currentIndex + 1).pause();
                playerViews.get(currentIndex + 1).releaseSurface();
                playerViews.get(currentIndex).resetSurface();
                playerViews.get(currentIndex).setVisibility(View.VISIBLE);
                playerViews.get(currentIndex).start();
            } else if (this.currentIndex == 1) {
                LogUtils.logDebug(logTag, "停掉第0个playView，准备使第1个playerView可见...");
                playerViews.get(currentIndex - 1).setVisibility(View.INVISIBLE);
                playerViews.get(currentIndex - 1).pause();
                playerViews.get(currentIndex - 1).releaseSurface();

                playerViews.get(currentIndex).resetSurface();
                playerViews.get(currentIndex).setVisibility(View.VISIBLE);
                playerViews.get(currentIndex).start();
            }
        }
    }


    /**
     * Set by startPlay and cleared by release. Every call site resets the direction flags after
     * invoking it, so the next swipe can preload again.
     */
    OnFirstFrameListerner firstFrameListener;

    /**
     * Called from startPlay or from a prepared callback once the room being shown is ready.
     */
    public interface OnFirstFrameListerner {
        void onFirstFrame();
    }
}
