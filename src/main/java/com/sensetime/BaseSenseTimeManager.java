/*
 * Base class for a camera effect manager that keeps the state its subclasses share: viewport size,
 * crop rect, feature flags, the latest frame bytes and two locks. onSurfaceCreated2 calls init,
 * which runs setup once. onPause2 drops the frame under frameLock. onSurfaceDestroyed2 calls
 * release, which undoes init and frees the texture processor. Sticker requests become messages on
 * workHandler, and postMessage reports results to whatever handler setCallbackHandler installed.
 */
package com.sensetime;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.faceunity.ui.entity.BeautyParameterModel;
import com.sensetime.model.StickerBaseModel;
import com.sensetime.utils.gl.TextureProcessor;

import java.util.HashMap;
import java.util.TreeMap;

@SuppressWarnings("unused")
abstract public class BaseSenseTimeManager {

    public static final String TAG = "SenseTimeManager";

    private static final int MSG_SET_STICKER_DEFAULT = -33;

    /**
     * What codes for workHandler messages; addSticker and resetSticker each remove pending
     * messages of their own code before posting.
     */
    private static final int MSG_ADD_STICKER = 1003;
    private static final int MSG_UPDATE_STICKER = 1004;
    private static final int MSG_CLEAR_STICKER = 1005;

    private static final int MSG_RELEASE = 1006;

    /**
     * DEFAULT_VALUE is the starting value of initState and renderState, and INIT_VALUE is the
     * starting value of currentSticker.
     */
    protected static final int DEFAULT_VALUE = 1000;
    protected static final int INIT_VALUE = 0;

    protected TextureProcessor textureProcessor;
    protected Rect viewRect = new Rect();
    protected Rect cropRect = new Rect();

    protected long lastTimestamp = 0;

    protected boolean beautifyEnabled = false;
    protected boolean stickerEnabled = false;
    protected boolean filterEnabled = false;

    /**
     * Used to indicate whether there is a sticker
     */
    protected boolean hasStickerPath = false;


    // Width and height of the current view port
    protected int viewWidth;
    protected int viewHeight;

    protected boolean mirror = false;

    protected boolean cameraChanged = false;

    /**
     * frameLock guards writes to frameData in onPause2 and in subclass teardown, so frame readers
     * that hold it never see the array swapped mid-use.
     */
    protected Object frameLock = new Object();
    protected Object stateLock = new Object();

    /**
     * Used for callback
     */
    private Handler callbackHandler;

    private HandlerThread handlerThread;
    private Handler workHandler;

    protected String stickerPath;
    /**
     * Volatile so that a frame stored on one thread is visible to the render thread without taking
     * frameLock.
     */
    protected volatile byte[] frameData;

    protected boolean humanActionReady = false;
    protected boolean beautifyReady = false;
    protected boolean stickerReady = false;

    protected int initState = DEFAULT_VALUE;

    protected int currentSticker = INIT_VALUE;

    protected String label;




    /**
     * A null context returns early and leaves the context field null.
     */
    public BaseSenseTimeManager(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;

    }

    private void initThread() {
    }

    private void initModels() {
    }

    private Context context;

    /**
     * The initialized flag is set before any setup step, so repeated surface-created calls do
     * nothing until release clears it again.
     */
    public void init() {

        if (initialized) {
            return;
        }
        initialized = true;

        initThread();


        //Initialization effect
        initBeauty();
        initModels();



    }

    private float[] landmarkBuffer = null;

    /**
     * Replaces the buffer with a fresh array of 32 zeros.
     */
    private void resetLandmarks() {
        landmarkBuffer = new float[]{
                0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f
        };
    }

    private void initBeauty() {
        // Hands this manager to BeautyParameterModel during init.
        BeautyParameterModel.applyParameterData(this);

    }

    private int renderState = DEFAULT_VALUE;

    /**
     * A null path becomes an empty string with hasStickerPath false, and onGetBuffer in the
     * subclasses copies output only while hasStickerPath is false.
     */
    public void setStickerPath(String path) {
        if (path != null) {
            hasStickerPath = true;
            stickerPath = path;
        } else {
            stickerPath = "";
            hasStickerPath = false;
        }
    }

    /**
     * Default strengths, both 0.65.
     */
    protected float smoothStrength = 0.65f;
    protected float whitenStrength = 0.65f;

    private HashMap<String, Integer> paramMap = new HashMap<>();
    private TreeMap<Integer, String> eventNames = new TreeMap<>();


    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    private boolean paused = false;

    /**
     * Set window size
     *
     * @param width  view port width
     * @param height view port height
     */
    public void setViewPort(int width, int height) {
        Log.d(TAG, "adjustViewPort: | width:" + width + " height:" + height);
        // Only a real size change does work, so a repeated 720x1280 call is a no-op. Because the
        // fields start at 0, a first call of 0x0 also does nothing and creates no processor.
        if (this.viewWidth != width || this.viewHeight != height) {
            this.viewWidth = width;
            this.viewHeight = height;

            // The TextureProcessor is created and initialised lazily, on the first size change
            // after construction or release.
            if (textureProcessor == null) {

                textureProcessor = new TextureProcessor();
                textureProcessor.init();
            }

            textureProcessor.setViewport(width, height);
        }

    }

    private int frameCount = 0;

    /**
     * Set the listener handler callback
     *
     * @param handler handler receiving the callback messages
     */
    public void setCallbackHandler(Handler handler) {

        // While this is null, postMessage drops every message.
        this.callbackHandler = handler;
    }
    /**
     * Add a sticker, replacing any pending add request
     *
     * @param name      sticker name
     * @param localPath local path of the sticker
     */
    public void addSticker(String name, String localPath) {

        StickerBaseModel stickerModel = new StickerBaseModel();
        stickerModel.name = name;
        stickerModel.localPath = localPath;

        if (workHandler == null) {
            initThread();
        }

        // Removing queued adds first leaves only the latest request pending. If A and then B are
        // added before the worker runs, only B is handled.
        workHandler.removeMessages(MSG_ADD_STICKER);
        Message msg = workHandler.obtainMessage(MSG_ADD_STICKER);
        msg.obj = stickerModel;
        workHandler.sendMessage(msg);

    }

    private StickerBaseModel stickerModel;

    /**
     * Reset stickers
     */
    public void resetSticker() {
        // Collapses repeated reset requests into one queued clear.
        workHandler.removeMessages(MSG_CLEAR_STICKER);
        Message msg = workHandler.obtainMessage(MSG_CLEAR_STICKER);
        workHandler.sendMessage(msg);
    }

    public void onSurfaceCreated2() {
        Log.i(TAG, "onSurfaceCreated()");
        init();
    }

    public void onResume2() {
        Log.i(TAG, "onResume()");
        paused = false;
    }

    public void onPause2() {
        Log.i(TAG, "onPause()");
        // Clearing the frame under the lock keeps a reader inside the lock from losing the array
        // mid-frame, and paused is set after the frame is gone.
        synchronized (frameLock) {
            frameData = null;
        }
        paused = true;
    }

    public void onSurfaceDestroyed2() {
        Log.i(TAG, "onSurfaceDestroyed()");

        release();


    }

    private volatile boolean initialized = false;

    /**
     * Returns at once unless init ran since the last release, so a second call does nothing. After
     * release, paramMap stays null.
     */
    public void release() {
        Log.i(TAG, "unInit, isSenseTimeInit : " + initState);

        if (!initialized) {
            return;
        }
        initialized = false;

        handlerThread.quit();



        if (paramMap != null) {
            paramMap.clear();
            paramMap = null;
        }

        if (textureProcessor != null) {
            textureProcessor.release();
            textureProcessor = null;
        }


    }

    protected void postMessage(int type) {
        postMessage(type, null, -1, -1);
    }

    protected void postMessage(int type, Object object) {
        postMessage(type, object, -1, -1);
    }

    /**
     * -1 means "leave unset", so arg1 and arg2 keep the message's default of 0. For example,
     * postMessage(type) sends obj null, arg1 0 and arg2 0, and -1 itself can never be delivered as
     * an argument.
     */
    protected void postMessage(int type, Object object, int arg1, int arg2) {
        if (callbackHandler != null) {
            Message msg = callbackHandler.obtainMessage(type);
            if (object != null) {
                msg.obj = object;
            }
            if (arg1 != -1) {
                msg.arg1 = arg1;
            }
            if (arg2 != -1) {
                msg.arg2 = arg2;
            }
            callbackHandler.sendMessage(msg);
        }
    }


}
