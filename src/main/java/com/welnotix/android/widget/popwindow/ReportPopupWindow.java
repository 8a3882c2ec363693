/*
 * Full-width bottom sheet of report types for one target id. The constructor inflates the layout
 * and wires the cancel button to close the sheet. It gives each report-type child a handler that
 * shows a requesting dialog and closes the sheet. showAtLocation sizes the window and shows it
 * only while the parent's activity is alive.
 */
package com.welnotix.android.widget.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.widget.SelectButton;

public class ReportPopupWindow extends PopupWindow {
    private String targetId;
    private final LinearLayout typesContainer;

    public ReportPopupWindow(Context context, String targetId) {
        super(context);
        this.targetId = targetId;
        final ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_report_pop, null);
        setContentView(view);
        typesContainer = (LinearLayout) view.findViewById(R.id.llTypes);
        View cancelButton = view.findViewById(com.faceunity.R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        int childCount = typesContainer.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View typeView = typesContainer.getChildAt(i);
            typeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires every clicked type view to be a SelectButton.
                    SelectButton tvType = (SelectButton) v;
                    PromptUtils.showLoadingDialogResource(v.getContext(), R.string.requesting);
                    dismiss();
                }
            });
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setWidth(DisplayUtils.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A null background removes the window's default background.
        setBackgroundDrawable(null);
        // If the parent's activity is gone, showing is skipped, though the size and background are
        // still applied.
        if (!CheckUtils.isActivityAlive(parent.getContext())) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
