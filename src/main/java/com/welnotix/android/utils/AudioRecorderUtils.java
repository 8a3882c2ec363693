/*
 * Records microphone audio to an AAC-in-MPEG-4 file, stops at two minutes, and reports the sound
 * level and the take's length. Calls go in this order: startRecording, getAmplitudeDb as often as
 * needed while recording, stopRecording, and release when finished. The recording flag and
 * startTime connect start and stop, and duration keeps the length of the last take that was
 * stopped. When the recorder reaches the cap, the info listener stops the take and notifies the
 * listener given to the constructor.
 */
package com.welnotix.android.utils;

import android.media.MediaRecorder;

import com.welnotix.android.framework.utils.PromptUtils;

public final class AudioRecorderUtils {
    /**
     * 120 000 ms, which is two minutes. This is also the value passed to onMaxDurationReached.
     */
    public static final int MAX_DURATION = 120 * 1000;
    private static final int AMPLITUDE_DIVISOR = 600;
    private static final int DECIBEL_SCALE = 20;

    public boolean isRecording() {
        return recording;
    }

    private MediaRecorder recorder;

    private boolean recording;
    private long startTime;
    private int duration;
    private MediaRecorder.OnInfoListener infoListener;
    private OnRecordMaxDurationListener maxDurationListener;

    public AudioRecorderUtils(OnRecordMaxDurationListener maxDurationListener){
        try {
            // If creation fails, the error is caught and recorder stays null. Every method checks
            // for null and then does nothing.
            recorder = new MediaRecorder();
        }catch (Throwable e) {
            e.printStackTrace();
        }
        this.maxDurationListener = maxDurationListener;
        infoListener = new MediaRecorder.OnInfoListener(){
            @Override
            public void onInfo(MediaRecorder mr, int what,int extra) {
                if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
                    stopRecording();
                    if(AudioRecorderUtils.this.maxDurationListener != null) {
                        AudioRecorderUtils.this.maxDurationListener.onMaxDurationReached(MAX_DURATION);
                    }
                }
            }
        };
    }

    public void startRecording(String path) {
        if (recorder != null) {
            try {
                if(!com.welnotix.android.sdk.lib.util.FileUtils.exists(path)) {
                    com.welnotix.android.sdk.lib.util.FileUtils.createFile(path);
                }

                // reset returns the reused recorder to its initial state so it can be set up again
                // for each take. The calls below follow MediaRecorder's required order: source,
                // output format, file and encoder, then prepare and start.
                recorder.reset();
                // 设置音频源为麦克风
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // 设置输出格式
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                // 设置目标文件
                recorder.setOutputFile(path);
                // 设置音频编码
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                //录音限时
                recorder.setMaxDuration(MAX_DURATION);
                recorder.setOnInfoListener(infoListener);
                recorder.prepare();
                recorder.start();
            } catch (Exception e){
                e.printStackTrace();
                PromptUtils.showToast("录音设备出现异常，请重试！");
                return;
            }

            recording = true;
            // startTime is the reference point stopRecording uses to compute duration.
            startTime = System.currentTimeMillis();
        }
    }

    public int getAmplitudeDb() {
        int db = 0;
        if (recorder != null) {
            try {
                // getMaxAmplitude gives the peak since the previous call. Dividing by 600 in
                // integers and applying 20·log10 gives a rough level. Example: 6000 gives ratio 10
                // and 20 dB, and 32767 gives ratio 54 and 34 dB. Any peak below 1200 gives ratio 0
                // or 1 and returns 0.
                int ratio = recorder.getMaxAmplitude() / AMPLITUDE_DIVISOR;
                if (ratio > 1) {
                    db = (int) (DECIBEL_SCALE * Math.log10(ratio));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return db;
    }

    public void stopRecording() {
        if (recording && recorder != null) {
            try {
                // stop can throw when the take holds no usable data, for example when it is
                // stopped right after starting. The flag is still cleared and the duration in
                // milliseconds is still recorded.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            recording = false;
            duration = (int) (System.currentTimeMillis() - startTime);
        }
    }

    public void release() {
        // Stops any running take first, then frees the recorder and sets it to null so later calls
        // do nothing.
        stopRecording();
        if(null != recorder) {
            recorder.release();
            recorder = null;
        }
    }

    public int getDuration() {
        return duration;
    }

    public interface OnRecordMaxDurationListener {
        void onMaxDurationReached(int maxDuration);
    }
}
