/*
 * Shows a loading dialog that plays a looping SVGA animation from assets, with an optional
 * message. The animation is parsed in the constructor and handed to svgaView when parsing
 * completes. onStop stops it and drops the view reference, so a late completion does nothing with
 * it; a later show of the same instance looks the view up again and reloads the animation.
 */
package com.welnotix.android.framework.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class LoadingPromptDialog extends BaseDialog {
    private SVGAImageView svgaView;

    public LoadingPromptDialog(Context context) {
        super(context, R.layout.loading_dialog_view);
        svgaView = (SVGAImageView) findViewById(R.id.svgaView);
        try {
            // Looks up the platform title divider by name and makes it transparent; any failure is
            // only printed, since the dialog works without it.
            View mTopDivider = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
            if (mTopDivider != null) {
                mTopDivider.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadAnimation();
    }

    private void loadAnimation() {
        SVGAParser parser = SVGAParser.b.b();
        //从assets目录里面读取动画文件
        parser.a("svga/loding.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // Guards against completion arriving after onStop has set svgaView to null.
                if (svgaView != null) {
                    //动画解析成功之后，交给SVGAImageView来处理
                    svgaView.setImageDrawable(new SVGADrawable(videoItem));
                    svgaView.setLoops(0); //设置动画播放次数，0为无限循环
                    //最后开始播放
                    svgaView.b();
                }
            }

            @Override
            public void onError() {

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (svgaView == null) {
            svgaView = (SVGAImageView) findViewById(R.id.svgaView);
            loadAnimation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (svgaView != null) {
            svgaView.a(true);
            svgaView.clearAnimation();
            // After this the dialog keeps no animation view until onStart looks it up again and
            // calls loadAnimation when the same instance is shown again.
            svgaView = null;
        }
    }

    public void setMessage(String message) {
        // Null or empty messages leave the layout's existing text in place.
        if (StringUtils.isEmpty(message)) {
            return;
        }

        // Returns without touching views when the dialog has no window.
        if (getWindow() == null) {
            return;
        }

        TextView textView = (TextView) findViewById(R.id.id_content_text);
        if (textView != null) {
            textView.setText(message);
        }
    }
}
