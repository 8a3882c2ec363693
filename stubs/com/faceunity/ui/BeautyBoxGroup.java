// Stand-in for the FaceUnity UI beauty box group (not served): a row of boxes of which one is checked at a time;
// a click on a box or check(id) checks it and tells the listener.
package com.faceunity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class BeautyBoxGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BeautyBoxGroup group, int checkedId);
    }

    private int checkedId = -1;
    private OnCheckedChangeListener listener;

    public BeautyBoxGroup(Context context) {
        this(context, null);
    }

    public BeautyBoxGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                check(v.getId());
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /** The id of the checked box, -1 when none is. */
    public int getCheckedBeautyBoxId() {
        return checkedId;
    }

    public void check(int id) {
        checkedId = id;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(child.getId() == id);
            }
        }
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }
}
