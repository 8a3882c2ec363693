/*
 * Lets a user take a photo or choose one from the gallery, crops it into a per-user cache file,
 * and can upload a file to the server on a worker thread. The flow starts with showPickDialog or a
 * direct pick or capture call. The host activity must then pass its results to onActivityResult,
 * which calls cropImage for the pick and capture codes and reports the crop result through
 * Callback. originUri and imagePath carry state between these steps, so a host that may be
 * recreated must call saveState and restoreState around them. Upload outcomes arrive only as
 * Handler messages, never through Callback.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.CropImageActivity;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.UserEditResult;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListDialog;

import java.io.File;

/**
 * 从相机或相册获得图像并且裁剪图像的辅助类。<br>
 * 支持两种模式，仅在保存状态模式下具有暂停/恢复功能。支持的两种模式为：<br>
 * 保存状态(使用暂停/恢复/saveState保存状态)<br>
 * 不保存状态(不暂停/恢复，或暂停后直接结束进程)
 */
public class PickImageHelper {

    /**
     * Invoked directly from onActivityResult; success passes the imagePath string that the crop
     * was told to write, not the picked URI.
     */
    public interface Callback {
        /**
         * 选择图片成功并且裁剪图片后执行本方法。
         *
         * @param localPath 裁剪后的图像路径，可直接访问图像文件
         */
        void onImagePicSuccess(String localPath);

        /**
         * 选择图片失败后执行本方法
         */
        void onImagePicFail();
    }

    /**
     * 从相册中选择图像请求码
     */
    public static final int pickRequestCode = 1;
    /**
     * 使用相机拍照请求码
     */
    public static final int captureRequestCode = 2;
    /**
     * 裁剪图片请求码
     */
    public static final int cropRequestCode = 3;
    /**
     * 相册来源
     */
    public static final int sourceAlbum = 1;
    /**
     * 相机来源
     */
    public static final int sourceCamera = 2;

    /**
     * Bundle keys shared by saveState and restoreState; both methods must use the same keys.
     */
    private static final String originUriKey = "origin_uri";
    private static final String localPathKey = "local_path";

    /**
     * 头像存储路径格式
     */
    public static final String avatarPathFormat = ShowConfig.getCachePath()
            + File.separator + ".%d.avatar.jpg";

    /**
     * 输出裁剪后图片的路径
     */
    private String imagePath;
    /**
     * 相机拍摄照片的原图路径
     */
    private Uri originUri;
    /**
     * Starts every picker, camera and crop activity, so all their results land in its
     * onActivityResult and must be forwarded here.
     */
    private Activity activity;
    /**
     * 完成异步请求后执行本Handler，发送回调消息
     */
    private Handler handler;
    /**
     * Optional; every call site checks for null, so without it picks and crops still run but their
     * outcome is dropped.
     */
    private Callback callback;
    /**
     * Both must be above zero to use CropImageActivity; zero, the default, or any negative value
     * selects the system crop intent.
     */
    private int cropWidth, cropHeight;

    public PickImageHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        // The file number is the user id plus the hash of the current avatar URL, so a new avatar
        // URL yields a new file name. For example, id 1000 and hash 5 give .1005.avatar.jpg in the
        // cache directory. A logged-out user gets just the id, and a negative hash lowers the
        // number.
        imagePath = String.format(
                avatarPathFormat,
                UserUtils.getUserId()
                        + (UserUtils.isLoggedIn() ? UserUtils
                        .getUserInfoResult().getData().getPicUrl().hashCode()
                        : 0));
        enableFileUriExposureDetection();
    }


    private void enableFileUriExposureDetection() {
        // Runs only on API level 24 and newer; on older systems the VM policy is left unchanged.
        if (Build.VERSION.SDK_INT >= 24) {

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            builder.detectFileUriExposure();
        }
    }

    /**
     * 设置回调接口
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 设置裁剪的大小
     */
    public void setCropSize(int width, int height) {
        this.cropWidth = width;
        this.cropHeight = height;
    }

    /**
     * 显示选项对话框。
     *
     * @param chooserTitle 选择器标题
     */
    public void showPickDialog(final String chooserTitle) {
        // Without an activity nothing can be shown or launched, so the call is ignored.
        if (activity == null) {
            return;
        }

        final TextListDialog dialog = new TextListDialog<Object>(
                activity, new OnValueSelectListener<Object>() {

            @Override
            public void onValueSelected(Dialog dialog, PopupWindow window,
                                        int position, String value, String key,
                                        long id, Object param) {
                // Positions follow the order of array_crop_portrait_source: 0 is camera and 1 is
                // album; any other position does nothing.
                if (position == 0) { //拍照
                    SensorsAutoTrackUtils.getInstance().trackElementClick(dialog.findViewById(R.id.id_title), "Atc088b001");
                    // The live engine's camera is switched off first, and the capture intent is
                    // posted 200 ms later on the current thread's looper, so it runs after that
                    // call.
                    ZegoApiManager.getInstance().getEngine().enableCamera(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            captureFromCamera(chooserTitle);
                        }
                    }, 200);
                } else if (position == 1) { //从相册读
                    pickFromAlbum(chooserTitle);
                    SensorsAutoTrackUtils.getInstance().trackElementClick(dialog.findViewById(R.id.id_title), "Atc088b002");
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                // Fires whenever the dialog is dismissed, whatever the cause, so this event is
                // logged apart from the selection events.
                SensorsAutoTrackUtils.getInstance().trackElementClick(dialog.findViewById(R.id.id_title), "Atc088b003");
            }
        });

        dialog.setTitle(R.string.choose_pic);
        dialog.getListController().setTextColor(
                activity.getResources().getColor(
                        com.faceunity.R.color.standard_txt_gray));
        dialog.getListController().setTexts(
                activity.getResources().getStringArray(
                        R.array.array_crop_portrait_source));
        dialog.show();
    }

    /**
     * 从相册选择图片。
     *
     * @param title 选择器标题
     */
    public void pickFromAlbum(CharSequence title) {
        try {
            // 选择本地图片
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            // The result returns with pickRequestCode, and onActivityResult reads the chosen
            // content URI from the result's data.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            activity.startActivityForResult(
                    Intent.createChooser(intent, title), pickRequestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            PromptUtils.showToast("非常抱歉您的手机系统不支持相册功能!");
        }
    }

    /**
     * 从相机拍摄图片。
     */
    public void captureFromCamera(CharSequence title) {
        try {
            // 拍摄图片
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Every capture writes the same fixed temp file, so a new photo replaces the previous
            // one.
            String originPath = EnvironmentUtils.Storage.getExternalStoragePath()
                    + File.separator + "welnotix" + File.separator + ".temp.jpg";
            // Kept in a field because onActivityResult crops from this value rather than from the
            // result intent; saveState preserves it if the activity is recreated.
            originUri = Uri.fromFile(new File(originPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, originUri);
            activity.startActivityForResult(intent, captureRequestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            PromptUtils.showToast("非常抱歉您的手机系统不支持截图功能!");
        }
    }

    /**
     * 确认依赖是否已经准备好。
     *
     * @return activity & handler != null
     */
    public boolean isReady() {
        // uploadImage posts to handler and every launch uses activity, so check this before those
        // calls.
        return handler != null && activity != null;
    }

    /**
     * 在activity了发生回调时执行本方法，并处理回调值。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return silently, and no callback fires, so the caller gets
        // neither success nor failure.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case pickRequestCode: {
                // A pick result without a URI reports failure instead of cropping.
                if ((data != null) && (data.getData() != null)) {
                    cropImage(data.getData());
                } else {
                    if (callback != null) {
                        callback.onImagePicFail();
                    }
                }
            }
            break;
            case captureRequestCode: {
                // Null here means no capture was started in this instance and no state was
                // restored, so there is nothing to crop.
                if (originUri != null) {
                    cropImage(originUri);
                } else {
                    if (callback != null) {
                        callback.onImagePicFail();
                    }
                }
            }
            break;
            case cropRequestCode: {
                // Only the path string is checked, not the file; it is the same path that both
                // crop branches were given as output.
                if (!StringUtils.isEmpty(imagePath)) {
                    if (callback != null) {
                        callback.onImagePicSuccess(imagePath);
                    }
                } else {
                    if (callback != null) {
                        callback.onImagePicFail();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 执行裁剪动作。
     *
     * @param fileUri 待裁剪图片
     */
    public void cropImage(Uri fileUri) {
        try {
            // For example, setCropSize(200, 200) sends the image to CropImageActivity with the
            // output path and size, while setCropSize(0, 200) or no call at all falls back to the
            // system crop action.
            if (cropWidth > 0 && cropHeight > 0) {
                Intent intent = new Intent(activity, CropImageActivity.class);
                intent.putExtra("input", fileUri);
                intent.putExtra("output", imagePath);
                intent.putExtra("width", cropWidth);
                intent.putExtra("height", cropHeight);
                activity.startActivityForResult(intent, cropRequestCode);
            } else {
                // 裁剪图片的意图
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setDataAndType(fileUri, "image/*");
                // The system crop receives a file URI for imagePath, whereas CropImageActivity
                // above receives the raw path string.
                cropIntent.putExtra("output", Uri.fromFile(new File(imagePath)));
                cropIntent.putExtra("crop", "true");
                // Requests a 4:3 width to height ratio, with scaling and upscaling of small images
                // enabled.
                cropIntent.putExtra("aspectX", 4);
                cropIntent.putExtra("aspectY", 3);
                cropIntent.putExtra("scale", true);
                cropIntent.putExtra("scaleUpIfNeeded", true);
                activity.startActivityForResult(cropIntent, cropRequestCode);
            }
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
            PromptUtils.showToast("非常抱歉您的手机系统不支持截图功能!");
        }
    }

    /**
     * 返回消息: 1 - 上传成功并返回图片的URL 2 - 上传失败
     */
    public void uploadImage(final String filePath, final int type) {
        // Network and parsing run on ThreadManager's pool, and results reach the caller only
        // through handler, so handler must be non-null.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // type goes into the query string and also into arg1 of the success message, so
                // one handler can tell uploads apart.
                String uploadUrl = APIConfig.getMainApiUrl()
                        + "/qiniu/upload_pic?access_token="
                        + UserUtils.getAccessToken() + "&type=" + type;

                HttpRequest.HttpRequestResult result = HttpRequest
                        .uploadFile(uploadUrl, filePath);
                if (result != null) {
                    try {
                        final UserEditResult r = JSONUtils.fromJson(
                                StringUtils.streamToString(result.getStream()),
                                UserEditResult.class);
                        if (r != null) {
                            // On success, sends what=1 with arg1=type and obj=the returned picture
                            // URL, then returns so message 2 is not also sent.
                            if (r.getCode() == ResultCode.SUCCESS.getCode()) {
                                handler.sendMessage(Message.obtain(handler,
                                        1, type, 0, r.getmData().getPic_url()));
                                return;
                            } else if (r.getCode() == ResultCode.MODIFY_IMAGE_ILLEGAL.getCode()) {
                                PromptUtils.showToastResource(R.string.upload_pic_failure_for_illegal);
                                PromptUtils.dismissLoadingDialog();
                                return;
                            } else {
                                // Other codes go to the shared result handlers, then fall through
                                // to the failure message.
                                if (!AppUtils.handleResultCode(r.getCode())) {
                                    CheckUtils.handleFailedResult(r);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached when the request returns null, when parsing throws or yields null, or
                // when the code is neither success nor illegal image.
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * 保存当前类所持有的对象的结果信息。<br>
     * 仅在保存状态模式下应调用本方法。
     *
     * @param outState 状态存储容器
     */
    public void saveState(Bundle outState) {
        if (outState != null) {
            // originUri is stored even when it is null, for example when no capture has started.
            outState.putParcelable(originUriKey, originUri);
            outState.putString(localPathKey, imagePath);
        }
    }

    /**
     * 恢复上一次保存的结果信息。<br>
     * 仅在保存状态模式下应调用本方法。
     *
     * @param savedState 状态存储容器
     */
    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            // Both fields are overwritten even when the keys are missing, so restoring from a
            // Bundle not written by saveState leaves imagePath null, and later crop results then
            // report failure.
            imagePath = savedState.getString(localPathKey);
            originUri = savedState.getParcelable(originUriKey);
        }
    }
}
