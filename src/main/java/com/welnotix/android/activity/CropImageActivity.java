/*
 * Shows a full-screen crop screen for an image given by URI and writes the cropped result to a
 * file path taken from the launching intent, returning RESULT_OK or RESULT_CANCELED to the caller.
 * onCreate reads the intent extras, creates the output directory and sets up the crop view. One
 * shared click listener then either cancels or asks the crop view to save to the stored path, and
 * both paths finish the activity. The remaining overrides wrap lifecycle and touch dispatch in
 * tracing calls around the superclass behaviour.
 */
package com.welnotix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.widget.common.CropImageView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;

@NBSInstrumented
public class CropImageActivity extends Activity {

    /**
     * Intent extra keys: input carries a Uri parcelable, output a file path string, and width and
     * height the int crop size, which defaults to 0 when the extra is absent.
     */
    public static final String inputExtra = "input";
    public static final String outputExtra = "output";
    public static final String widthExtra = "width";
    public static final String heightExtra = "height";
    private static final String tag = "CropImageActivity";
    private CropImageView cropView;
    /**
     * Destination path read in onCreate and reused by the save click; it is non-empty whenever
     * onCreate gets past its early return.
     */
    private String outputPath;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // life cycle
    public NBSTraceUnit _nbs_trace;

    private int createCounter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        createCounter += 96;
        super.onCreate(savedInstanceState);

        // The window feature and flags are set before setContentView because requestWindowFeature
        // throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_image);

        // Both buttons share one listener, which branches on the view id.
        findViewById(R.id.linearylayout_crop_cancel).setOnClickListener(clickListener);
        findViewById(R.id.linearylayout_crop_save).setOnClickListener(clickListener);

        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(inputExtra);

        outputPath = intent.getStringExtra(outputExtra);

        int width = intent.getIntExtra(widthExtra, 0), height = intent.getIntExtra(heightExtra, 0);

        // Without an output path there is nowhere to save, so the activity shows a message and
        // finishes before the crop view is touched. The create-end trace call is repeated here
        // because the early return skips the one at the bottom.
        if (TextUtils.isEmpty(outputPath)) {
            PromptUtils.showMessage("没有正确的文件路径，无法启动切图程序");
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        File outFile = new File(outputPath);
        File parentFile = outFile.getParentFile();
        // Creates any missing parent directories so the later save has somewhere to write. The
        // boolean result is ignored, so a directory that already exists is fine.
        parentFile.mkdirs();

        cropView = (CropImageView) findViewById(R.id.cropView);

        // If the layout has no cropView, the save branch falls through to the error toast and
        // RESULT_CANCELED.
        if (cropView != null) {
            cropView.setCropSize(intent.getIntExtra(widthExtra, 0), intent.getIntExtra(heightExtra, 0));
            cropView.setImageURI(input);
            cropView.setCropSize(width, height);
        }

        NBSAppInstrumentation.activityCreateEndIns();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        private int clickCounter;

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            clickCounter += 16;
            // Disabling the tapped view blocks a second tap from running save or finish again
            // while the activity closes.
            v.setEnabled(false);
            int id = v.getId();
            if (id == R.id.linearylayout_crop_cancel) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (id == R.id.linearylayout_crop_save) {
                // RESULT_OK is set only when saveCroppedImage reports success. A missing crop view
                // or a false result shows an error toast and returns RESULT_CANCELED instead.
                if (cropView != null && cropView.saveCroppedImage(outputPath)) {
                    setResult(RESULT_OK);
                } else {
                    PromptUtils.showToast(R.string.save_croped_image_error);
                    setResult(RESULT_CANCELED);
                }
                // finish runs on both outcomes, so the result set just above is what the caller
                // receives.
                finish();
            }
            // These calls still run after finish, because finish only schedules the activity to
            // close and does not leave this method.
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public boolean dispatchTouchEvent( MotionEvent event ){
        // Gesture tracing sees every touch before normal dispatch, and the return value comes
        // unchanged from the superclass.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart(){
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The activity is reported to the application state monitor before the superclass start or
        // stop runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
