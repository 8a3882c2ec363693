/*
 * Shows a headline ranking panel: the time left in a 15-minute round, how many gifts are still
 * needed to pass the first-ranked star, the gift count from the result's star rank, and up to
 * three ranked stars. Child views are looked up once after inflation. bindData fills them from a
 * HeadlineStarsResult and restarts a single CountDownTimer that rewrites the time label every
 * second and switches to the loading state when it ends. Clicks either dismiss the dialog given
 * through setDialog and post a SELECT_SEND_GIFT notification, or show the loading state. setPaused
 * cancels and drops the timer so it stops touching the views.
 */
package com.welnotix.android.widget.live;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.HeadlineStarsResult;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class HeadlineView extends RelativeLayout implements View.OnClickListener {

    /**
     * Three rank slots filled in order (rank 0, 1, 2) by bindData; a slot missing from the layout
     * stays null and bindRankItem skips it.
     */
    private View starView1, starView2, starView3;

    private TextView refreshView;
    private TextView giftTextView;
    private TextView myGiftNumView;
    private TextView timeView;

    /**
     * Round length in seconds (15 × 60 = 900); bindData subtracts the elapsed duration from it to
     * get the remaining time.
     */
    private final int totalDuration = 15 * 60;

    /**
     * Only the close click uses this; if it was never set, that click does nothing, not even the
     * notification.
     */
    private Dialog dialog;

    private ProgressBar progressBar;

    /**
     * Starts empty so the size checks in bindData are valid; bindData replaces the whole list
     * rather than adding to it.
     */
    private List<HeadlineStarsResult.Data> starList;

    public HeadlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        starList = new ArrayList<>();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children have been inflated, so the findViewById lookups in initViews
        // find their views here, which they would not in the constructor.
        initViews();
    }

    private void initViews() {
        refreshView = (TextView) findViewById(R.id.Atc024b007);
        refreshView.setOnClickListener(this);
        findViewById(R.id.Atc024b008).setOnClickListener(this);
        giftTextView = (TextView) findViewById(R.id.headline_gift_text);
        myGiftNumView = (TextView) findViewById(R.id.headline_my_gift_num);
        timeView = (TextView) findViewById(R.id.headline_time);
        starView1 = findViewById(R.id.headline_stars_1);
        starView2 = findViewById(R.id.headline_stars_2);
        starView3 = findViewById(R.id.headline_stars_3);
        progressBar = (ProgressBar) findViewById(R.id.headline_progressbar);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Used both by the refresh click and by the timer's onFinish, so a finished round ends in the
     * same state as a manual refresh.
     */
    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        refreshView.setText("刷新ing...");
    }

    /**
     * Package-private flag, written by setPaused and read by cancelTimer.
     */
    boolean paused;

    /**
     * Acts only while paused: it cancels and clears the timer and returns true so a caller can
     * stop early; when not paused it leaves the timer alone and returns false.
     */
    private boolean cancelTimer() {
        if (paused) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            return true;
        }
        return false;
    }

    private CountDownTimer countDownTimer;

    public void bindData(HeadlineStarsResult result) {
        starList = result.getDataList();

        // Remaining seconds, e.g. duration 300 gives 900 - 300 = 600 and the label "10:00"; a
        // duration past 900 makes eta negative, which formatTime shows as "00:00".
        long eta = totalDuration - result.getDuration();
        timeView.setText(formatTime(eta));
        // Cancels the previous round's timer first so two timers never write to timeView at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // eta is in seconds, so it is scaled to milliseconds with 1-second ticks; onTick divides
        // back, e.g. 599400 ms becomes 599 s and "09:59".
        countDownTimer = new CountDownTimer(eta * 1000, 1000){

            @Override
            public void onTick(long millisUntilFinished) {
                HeadlineView.this.timeView.setText(formatTime(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The last tick may not land on zero, so the label is forced to "00:00" before
                // switching to the loading state.
                HeadlineView.this.timeView.setText(formatTime(0));
                showLoading();
            }
        };
        countDownTimer.start();

        long starRankingGiftNum = result.getStarRank().getGiftNum();
        // Gifts needed to pass first place, e.g. a top count of 5000 against 3200 gives 1800; with
        // an empty list the text is "0".
        String needNum = starList.size() > 0 ? StringUtils.formatNumber(starList.get(0).getGiftNum() - starRankingGiftNum) : "0";
        String text = getContext().getResources().getString(R.string.grab_headline_need_gift1);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text + needNum + "）");
        // The colour covers only the number: it starts right after the prefix and stops one char
        // before the closing "）", e.g. prefix length 8 and "1800" colour chars 8 to 12.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_F74E4C)), text.length(), ssb.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        giftTextView.setText(ssb);
        myGiftNumView.setText(StringUtils.formatNumber(starRankingGiftNum));
        // Always binds three slots; when the list holds fewer entries the rest get null data and
        // show the default avatar, name and zero count.
        for (int i = 0; i < 3; i++) {
            HeadlineStarsResult.Data data = null;
            if (i < starList.size()) {
                data = starList.get(i);
            }
            bindRankItem(i, i == 0 ? starView1 : i == 1 ? starView2 : starView3, data);
        }
    }

    /**
     * Turns seconds into "MM:SS", e.g. 125 gives "02:05"; minutes are not capped, so 6000 gives
     * "100:00", and zero or negative input gives "00:00".
     */
    private String formatTime(long eta) {
        if (eta > 0) {
            int minutes = (int) (eta / 60);
            int seconds = (int) (eta % 60);
            String minutesStr = padTwoDigits(minutes);
            String secondsStr = padTwoDigits(seconds);
            return minutesStr + ":" + secondsStr;
        } else {
            return "00:00";
        }
    }

    /**
     * Only 0 to 9 get a leading zero; 10 and above, and negative numbers, are returned as plain
     * digits.
     */
    private String padTwoDigits(int num) {
        if (num >= 0 && num < 10) {
            return "0" + Integer.toString(num);
        } else {
            return "" + num;
        }
    }

    /**
     * The rank only picks a badge for 0 to 2, and other values keep whatever badge was there; the
     * rank text is cleared so only the badge image shows.
     */
    private void bindRankItem(int rank, View view, HeadlineStarsResult.Data data) {
        if (view == null) return;
        TextView rankNum = (TextView) view.findViewById(R.id.id_rank_num);
        ImageView starImg = (ImageView) view.findViewById(R.id.id_star_img);
        TextView starName = (TextView) view.findViewById(R.id.id_star_name);
        TextView giftNum = (TextView) view.findViewById(R.id.id_gift_num);
        if (rank == 0) {
            rankNum.setBackgroundResource(R.drawable.icon_headline_star_rank_1);
        } else if (rank == 1) {
            rankNum.setBackgroundResource(R.drawable.icon_headline_star_rank_2);
        } else if (rank == 2) {
            rankNum.setBackgroundResource(R.drawable.icon_headline_star_rank_3);
        }
        rankNum.setText("");
        if (data == null) {
            starImg.setImageResource(R.drawable.default_user_img_small);
            starName.setText(getContext().getResources().getString(R.string.grab_headline_default_nickname));
            giftNum.setText(StringUtils.formatNumber(0L));
        } else {
            // The avatar is requested at 23 units converted by DisplayUtils.toAutoSizePixels,
            // falling back to the default small user image.
            int size = DisplayUtils.toAutoSizePixels(23);
            ImageUtils.loadSized(starImg, data.getAvatar(), size, size, R.drawable.default_user_img_small);
            starName.setText(data.getNickname());
            giftNum.setText(StringUtils.formatNumber(data.getGiftNum()));
        }
    }

    @Override
    public void onClick(View view) {
        // The instrumentation enter/exit calls bracket the click handling, and the Sensors click
        // tracking runs after both cases.
        NBSActionInstrumentation.onClickEventEnter(view);
        switch (view.getId()) {
            case R.id.Atc024b008:
                if (dialog != null) {
                    dialog.dismiss();
                    // Posted only when a dialog is present, after it has been dismissed.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, Integer.valueOf(407));
                }
                break;
            case R.id.Atc024b007:
                showLoading();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Only pausing cancels the timer; unpausing sets the flag and nothing else, so the countdown
     * resumes only when bindData builds a new timer.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (paused) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }
}
