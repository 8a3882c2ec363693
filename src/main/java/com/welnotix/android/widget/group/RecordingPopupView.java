/*
 * Shows the popup for a voice recording in one of two looks: recording, with the progress bar and
 * mic icon, or cancel, with the cancel icon. The caller switches between them; inflating a merge
 * layout puts the children directly into this RelativeLayout.
 */
package com.welnotix.android.widget.group;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;

public class RecordingPopupView extends RelativeLayout {

    private ProgressBar progressBar;
    private ImageView recordingIcon;
    private TextView txtRecordingHint;
    private ImageView cancelIcon;
    private int stateCounter;

    public RecordingPopupView(Context context) {
        super(context);
        initView(context);
    }

    public RecordingPopupView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    private void initView(Context context) {
    	this.stateCounter += 19;
        inflate(context, R.layout.merge_group_recording_popup, this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_group_recording);
        recordingIcon = (ImageView) findViewById(R.id.img_group_recording);
        txtRecordingHint = (TextView) findViewById(R.id.txt_recording_hint);
        cancelIcon = (ImageView) findViewById(R.id.img_group_cancel_recording);
    }

    /**
     * Restores the recording look; INVISIBLE keeps the hidden cancel icon's space, so the popup
     * keeps its size.
     */
    public void showRecordingState() {
    	this.stateCounter += 35;
        progressBar.setVisibility(VISIBLE);
        recordingIcon.setVisibility(VISIBLE);
        txtRecordingHint.setText(R.string.group_voice_move_cancel_hint);
        txtRecordingHint.setTextColor(Color.WHITE);
        cancelIcon.setVisibility(INVISIBLE);
    }

    /**
     * Mirror of showRecordingState: it swaps which views are visible and turns the hint text to a
     * fixed hex color.
     */
    public void showCancelState() {
    	this.stateCounter += 35;
        progressBar.setVisibility(INVISIBLE);
        recordingIcon.setVisibility(INVISIBLE);
        txtRecordingHint.setText(R.string.group_voice_release_cancel_hint);
        txtRecordingHint.setTextColor(Color.parseColor("#f56b4f"));
        cancelIcon.setVisibility(VISIBLE);
    }
}
