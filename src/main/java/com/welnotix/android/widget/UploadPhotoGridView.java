/*
 * Grid that shows photos from local file paths followed by an "add" cell, with at most maxColumn
 * cells in total. The addXxxPhoto methods save a stream to a file in ShowConfig's image directory,
 * append its path to photoPaths and refresh the adapter. The add cell calls showPickDialog on the
 * attached TakePhotoAttacher. A long press on a photo opens a one-option dialog that deletes both
 * the file and its entry. Height is measured without a limit, so every row is shown.
 */
package com.welnotix.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.BitmapUtils;
import com.welnotix.android.sdk.lib.util.FileUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.TakePhotoAttacher;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadPhotoGridView extends GridView {

    /**
     * Caps all cells, including the add cell; with 3, the add cell disappears once three photos
     * are present.
     */
    private int maxColumn = 3;

    /**
     * List order is grid order. getPhotoPathList hands out this same list, so outside changes show
     * up only after the adapter is refreshed.
     */
    private List<String> photoPaths = new ArrayList<String>();
    private BaseAdapter photoAdapter;

    private String addPhotoHint;

    public UploadPhotoGridView(Context context) {
        super(context);
        initView(context);
    }

    public UploadPhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化视图
     */
    private void initView(Context context) {
        photoAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // One extra slot for the add cell, capped at maxColumn. With a cap of 3, zero
                // photos give 1 cell, two photos give 3 cells, and three photos also give 3 cells
                // with no add cell.
                return Math.min(photoPaths.size() + 1, maxColumn);
            }

            @Override
            public Object getItem(int position) {
                // Cells are bound straight from photoPaths by position, so getItem and getItemId
                // carry no data.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                View result;
                // Any position past the last photo is the add cell.
                if (position > photoPaths.size() - 1) {
                    // convertView is ignored, so every bind inflates a new cell and decodes the
                    // photo again.
                    result = View.inflate(getContext(), R.layout.add_photo_item,
                            null);
                    result.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            // With no attacher set, tapping the add cell only reports the click.
                            if(takePhotoAttacher != null){
                                takePhotoAttacher.showPickDialog();
                            }
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    // An empty hint leaves the layout's own text in place.
                    if(!StringUtils.isEmpty(addPhotoHint)){
                        TextView txt = (TextView) result.findViewById(R.id.txt_upload_item_hint);
                        txt.setText(addPhotoHint);
                    }

                } else {
                    // The cast assumes the root of accuse_photo_item is an ImageView.
                    result = View.inflate(getContext(),
                            R.layout.accuse_photo_item, null);
                    ((ImageView) result).setImageBitmap(BitmapUtils.decodeBitmap(photoPaths
                            .get(position), Integer.MAX_VALUE,
                            Integer.MAX_VALUE));
                    result.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            NBSActionInstrumentation.onLongClickEventEnter(v, this);
                            // position is fixed when the cell is bound; notifyDataSetChanged after
                            // a delete rebinds the cells, so the positions stay current.
                            showDeleteDialog(position);
                            NBSActionInstrumentation.onLongClickEventExit();
                            return false;
                        }
                    });
                }
                return result;
            }

        };
        setAdapter(photoAdapter);
    }

    /**
     * 设置最多可以上传图片的数量
     */
    public void setMaxColumn(int maxColumn) {
        // Does not refresh the adapter, so a new cap shows only when the adapter next updates.
        this.maxColumn = maxColumn;
    }

    /**
     * 设置添加图片说明
     */
    public void setAddPhotoHint(String addPhotoHint) {
        this.addPhotoHint = addPhotoHint;
    }

    /**
     * 获取添加图片路径的集合
     */
    public List<String> getPhotoPathList() {
        return photoPaths;
    }

    private TakePhotoAttacher takePhotoAttacher;//拍照或者选取照片流程控制

    /**
     * 设置逻辑控制类
     */
    public void setTakePhotoAttacher(TakePhotoAttacher takePhotoAttacher){
        this.takePhotoAttacher = takePhotoAttacher;
    }

    /**
     * 添加举报图片(指定用户id)
     */
    public void addAccusePhoto(InputStream stream, long accuseId) {

        if (UserUtils.isLoggedIn()) {
            long userId = UserUtils.getUserInfoResult().getData().getId();
            String file = ShowConfig.getImageDir() + File.separator
                    + userId + "_accuse_" + accuseId + "_"
                    + Long.toHexString(System.currentTimeMillis()) + ".jpg";
            File f = new File(file);
            if (f.exists()) {
                f.delete();
            }

            try {
                f.createNewFile();
                // The path is added and the grid refreshed only when writeFile reports success. An
                // IOException from createNewFile is printed, and the photo is not added.
                if (FileUtils.writeFile(stream, f)) {
                    photoPaths.add(file);
                    photoAdapter.notifyDataSetChanged();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 添加用户认证身份证图片(指定用户id)
     */
    public void addIdCardPhoto(InputStream stream) {
        if (UserUtils.isLoggedIn()) {
            long userId = UserUtils.getUserInfoResult().getData().getId();
            String file = ShowConfig.getImageDir() + File.separator
                    + userId + "_sfz_"
                    + Long.toHexString(System.currentTimeMillis()) + ".jpg";
            File f = new File(file);
            if (f.exists()) {
                f.delete();
            }

            try {
                f.createNewFile();
                if (FileUtils.writeFile(stream, f)) {
                    photoPaths.add(file);
                    photoAdapter.notifyDataSetChanged();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 添加礼盒封面图片(指定用户id)
     */
    public void addBoxCoverPhoto(InputStream stream) {
        if (UserUtils.isLoggedIn()) {
            long userId = UserUtils.getUserInfoResult().getData().getId();
            String file = ShowConfig.getImageDir() + File.separator
                    + userId + "_box_cover_"
                    + Long.toHexString(System.currentTimeMillis()) + ".jpg";
            File f = new File(file);
            if (f.exists()) {
                f.delete();
            }

            try {
                f.createNewFile();
                if (FileUtils.writeFile(stream, f)) {
                    photoPaths.add(file);
                    photoAdapter.notifyDataSetChanged();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A measure spec keeps its mode in the top two bits, so the size is shifted to fit. AT_MOST
     * with this bound makes the grid report the full height of all its rows instead of scrolling
     * inside itself.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限制，完整显示所有项
        super.onMeasure(widthMeasureSpec, MeasureSpec
                .makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    private String[] deleteOptions = new String[]{"删除"};

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog(final int position) {
        TextListDialog<Object> dialog = new TextListDialog<Object>(getContext(),
                new OnValueSelectListener<Object>() {

                    @Override
                    public void onValueSelected(Dialog dialog,
                                                PopupWindow window, int resId, String name,
                                                String key, long value, Object object) {
                        if (resId == 0) {
                            deletePhoto(position);
                        }
                    }

                });
        dialog.setTitleVisibility(View.GONE);

        dialog.getListController().setTextColor(getResources().getColor(com.faceunity.R.color.standard_txt_thin_gray));

        dialog.getListController().setTexts(deleteOptions);
        dialog.show();
    }

    /**
     * 删除图片
     */
    private void deletePhoto(int position) {
        // The file is deleted first, and the list entry is removed only if that succeeds. A failed
        // delete, or a position past the end of the list, keeps the list and shows a retry toast.
        if (position < photoPaths.size()) {
            if (FileUtils.deleteFile(photoPaths.get(position))) {
                photoPaths.remove(position);
                photoAdapter.notifyDataSetChanged();
            } else {
                PromptUtils.showToast("删除图片失败，请重试!");
            }
        } else {
            PromptUtils.showToast("删除图片失败，请重试!");
        }
    }

}
