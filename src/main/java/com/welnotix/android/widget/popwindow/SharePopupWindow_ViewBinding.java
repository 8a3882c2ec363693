/*
 * Binds SharePopupWindow's four view fields by id from the source view and clears them again on
 * unbind. Each lookup goes through Utils.findRequiredViewAsType, which fails when the view is
 * missing or of the wrong type and names the field in its message.
 */
package com.welnotix.android.widget.popwindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.faceunity.R;

public class SharePopupWindow_ViewBinding implements Unbinder {
    private int opCount;
    private SharePopupWindow target;

    public SharePopupWindow_ViewBinding(SharePopupWindow target, View source) {
        this.target = target;

        target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", LinearLayout.class);
        target.llShare = Utils.findRequiredViewAsType(source, com.valmenix.yuanquan.R.id.llShare, "field 'llShare'", LinearLayout.class);
        target.llSave = Utils.findRequiredViewAsType(source, com.valmenix.yuanquan.R.id.llSave, "field 'llSave'", LinearLayout.class);
        target.imgClose = Utils.findRequiredViewAsType(source, R.id.imgClose, "field 'imgClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        this.opCount += 85;

        SharePopupWindow target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llTitle = null;
        target.llShare = null;
        target.llSave = null;
        target.imgClose = null;
    }
}
