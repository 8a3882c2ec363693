/*
 * A bottom-anchored payment selection dialog whose content is handled by AlertController. The
 * Builder gathers the title, list data, selection, click listener, close flag and pay type into
 * AlertParams. create builds the dialog, whose constructor makes the controller and sizes the
 * window, and then applies those parameters to the controller. The controller installs its content
 * in onCreate, which the dialog runs before it is first shown, after the parameters are in place.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.widget.dialog.BaseDialog;

import java.util.List;

public class CustomPayDialog extends BaseDialog {

    /**
     * Owns the dialog's content; it is created in the constructor and receives the Builder's
     * parameters in create.
     */
    private AlertController mAlert;

    /**
     * Protected, so dialogs come from the Builder. The context must be an Activity because
     * setDialogAttributes casts it.
     */
    protected CustomPayDialog(Context context) {
        super(context, R.layout.layout_pay_select_view);
        mAlert = new AlertController(context, this, getWindow());
        setDialogAttributes(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        mAlert.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // installContent runs here, once, after create has applied the Builder's parameters.
        mAlert.installContent();
    }

    /**
     * Full display width, bottom-centre gravity and the AnimationDialog style; the cast requires
     * an Activity context.
     */
    private void setDialogAttributes(Context context) {
        Activity activity = (Activity) context;
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) d.getWidth();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(attributes);
        window.setWindowAnimations(com.faceunity.R.style.AnimationDialog);
    }

    public static class Builder {

        /**
         * Holds every setting until create. Each setter returns this for chaining, and a later
         * call overwrites an earlier one.
         */
        private final AlertController.AlertParams P;

        public Builder(Context context) {
            P = new AlertController.AlertParams(context);
        }

        /**
         * Fills every parameter at once, the same as calling each setter in turn.
         */
        public Builder(Context context, CharSequence title, List<?> list, View view, OnPayItemClickListener listener, String checkText, boolean canClose, AlertController.DialogPayType type) {
            P = new AlertController.AlertParams(context);
            P.mTitle = title;
            P.mListData = list;
            P.mItemClick = listener;
            P.mCanClose = canClose;
            P.mSelect = checkText;
            P.mView = view;
            P.mType = type;
        }

        public Builder setTitle(CharSequence text) {
            P.mTitle = text;
            return this;
        }

        public Builder setClose(boolean isClose) {
            P.mCanClose = isClose;
            return this;
        }

        /**
         * 设置对话框内容列表
         */
        public Builder setListData(List<?> list) {
            P.mListData = list;
            return this;
        }

        public Builder setDialogType(AlertController.DialogPayType type) {
            P.mType = type;
            return this;
        }

        public Builder setSelection(String select) {
            P.mSelect = select;
            return this;
        }

        /**
         * The view and the listener are stored together, so setting a new listener also replaces
         * the view.
         */
        public Builder setItemClickListener(View view, OnPayItemClickListener itemClick) {
            P.mView = view;
            P.mItemClick = itemClick;
            return this;
        }

        /**
         * Creates a {@link CustomPayDialog} with the arguments supplied to this builder. It does not
         * {@link CustomPayDialog#show()} the dialog. This allows the user to do any extra processing before displaying the
         * dialog. Use {@link #show()} if you don't have any other processing to do and want this to be created and displayed.
         */
        public CustomPayDialog create() {
            CustomPayDialog dialog = new CustomPayDialog(P.mContext);
            // Applying the parameters after the constructor still puts them in the controller
            // before onCreate calls installContent.
            P.apply(dialog.mAlert);
            return dialog;
        }

        /**
         * Builds the dialog with create, shows it right away and returns it.
         */
        public CustomPayDialog show() {
            final CustomPayDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }
}
