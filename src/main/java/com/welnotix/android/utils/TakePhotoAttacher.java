/*
 * Lets an Activity or Fragment get a photo from the camera or the gallery, optionally cropped to a
 * square, and hands it back either as an InputStream or as a Uri. The flow runs showPickDialog,
 * then prepareOutputAndPick, which creates a MediaStore row as the destination and requests
 * permissions, then handlePermissionResult, then startCaptureIntent or startPickIntent, then
 * handleActivityResult, and finally deliverResult. The host must forward its permission and
 * activity results into the two handle methods and then call deliverResult. Listeners get a
 * successful result only from deliverResult; handleActivityResult just stages it in hasResult and
 * resultUri. The constructor used decides the mode: an OnUriEventListener skips cropping and
 * receives a Uri, otherwise the JPEG written to outputUri is delivered as a stream.
 */
package com.welnotix.android.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.utils.PermissionUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoAttacher {
    /**
     * Request codes tell handleActivityResult which launched activity a result belongs to. A host
     * code with the same value would be misread as one of these.
     */
    private static final int CAPTURE_REQUEST_CODE = 201;
    private static final int CROP_REQUEST_CODE = 202;
    private static final int PICK_REQUEST_CODE = 203;

    /**
     * Passed as outputX/outputY to the crop and pick intents, with the JPEG quality for
     * Bitmap.compress (0 to 100) in stream-mode picks; setOutputSize overrides them.
     */
    private static final int DEFAULT_OUTPUT_WIDTH = 153;
    private static final int DEFAULT_OUTPUT_HEIGHT = 153;
    private static final int DEFAULT_OUTPUT_QUALITY = 90;

    /**
     * 请求授权码
     */
    private static final int PERMISSION_CAMERA_REQUEST = 100;
    /**
     * Permission request codes matched in handlePermissionResult. The camera path asks for the
     * camera-plus-storage set, and the gallery path asks only for write storage.
     */
    private static final int PERMISSION_STORAGE_REQUEST = 101;

    /**
     * Each constructor sets only one of eventListener and uriListener. fragment is non-null only
     * with the four-argument constructor; capture, crop and stream-mode pick intents are then
     * started from the fragment, so its onActivityResult receives them.
     */
    private Activity activity;
    private Fragment fragment;
    private OnEventListener eventListener;
    private OnUriEventListener uriListener;
    private String displayName;

    /**
     * outputUri is where the capture or crop writes, and useMediaStore says it is a content Uri
     * opened through the ContentResolver rather than a file path. resultUri is the Uri staged for
     * uriListener, and hasResult marks a staged result that deliverResult consumes once.
     */
    private Uri outputUri = null;
    private Uri resultUri = null;
    private boolean hasResult = false;
    private boolean useMediaStore = false;

    private int outputWidth = DEFAULT_OUTPUT_WIDTH;
    private int outputHeight = DEFAULT_OUTPUT_HEIGHT;
    private int outputQuality = DEFAULT_OUTPUT_QUALITY;

    public TakePhotoAttacher(Activity activity, Fragment fragment, OnEventListener listener, String displayName) {
        this.activity = activity;
        this.fragment = fragment;
        this.eventListener = listener;
        this.displayName = displayName;
    }

    public TakePhotoAttacher(Activity activity, OnEventListener listener, String displayName) {
        this.activity = activity;
        this.eventListener = listener;
        this.displayName = displayName;
    }

    /**
     * Uri mode: captures are not cropped, gallery picks are copied into the MediaStore, and a
     * cancel or failure reports null.
     */
    public TakePhotoAttacher(Activity activity, OnUriEventListener listener, String displayName) {
        this.activity = activity;
        this.uriListener = listener;
        this.displayName = displayName;
    }

    /**
     * Only intents built and bitmaps compressed after this call see the new values; no range check
     * is made.
     */
    public void setOutputSize(int width, int height, int quality) {
        outputWidth = width;
        outputHeight = height;
        outputQuality = quality;
    }

    /**
     * The list entries come from array_crop_portrait_source. prepareOutputAndPick treats entry 0
     * as camera and entry 1 as gallery, so the order of that array decides which action runs.
     */
    public void showPickDialog() {
        TextListDialog pickDialog = new TextListDialog(activity, new OnValueSelectListener() {
            @Override
            public void onValueSelected(Dialog dialog, PopupWindow popupWindow, int position, String selectValue, String sourceValue, long time, Object objValue) {
                prepareOutputAndPick(selectValue);
            }
        });

        // Cancelling reports null only to a uriListener, so a caller waiting on a Uri is released;
        // eventListener gets nothing.
        pickDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                if (uriListener != null) {
                    uriListener.onUriResult(null);
                }
            }
        });

        pickDialog.setTitleText(R.string.choose_pic);
        pickDialog.getListController().setTextColor(activity.getResources().getColor(com.faceunity.R.color.standard_txt_gray));
        pickDialog.getListController().setTexts(activity.getResources().getStringArray(R.array.array_crop_portrait_source));
        pickDialog.show();
    }

    /**
     * Call from the host's onRequestPermissionsResult. A grant for the camera code launches
     * capture and a grant for the storage code launches the picker. Rationale or denial shows a
     * toast, and denial also opens the settings prompt. Other request codes fall through
     * untouched, so the host can forward every result.
     */
    public void handlePermissionResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CAMERA_REQUEST:
                // This branch has PermissionUtils check the whole camera-plus-storage set, where
                // the storage branch reads the supplied grantResults.
                PermissionUtils.checkGrantResults(activity, PermissionUtils.CAMERA_STORAGE_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onGranted() {
                        startCaptureIntent();
                    }

                    @Override
                    public void onRationaleRequired(String... restrictedPermissions) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(TextUtils.join(",", restrictedPermissions)) + "权限");
                    }

                    @Override
                    public void onDenied(String... deniedPermissions) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(TextUtils.join(",", deniedPermissions)) + "权限");
                        //调用系统设置提示
                        PermissionUtils.showPermissionDialog(activity);
                    }
                });
                break;
            case PERMISSION_STORAGE_REQUEST:
                PermissionUtils.checkGrantResult(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, grantResults, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onGranted() {
                        startPickIntent();
                    }

                    @Override
                    public void onRationaleRequired(String... restrictedPermissions) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(TextUtils.join(",", restrictedPermissions)) + "权限");
                    }

                    @Override
                    public void onDenied(String... deniedPermissions) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(TextUtils.join(",", deniedPermissions)) + "权限");
                        //调用系统设置提示
                        PermissionUtils.showPermissionDialog(activity);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Call from onActivityResult with every result. Any result other than RESULT_OK, including a
     * cancel, deletes the unwritten MediaStore row of a capture or pick, clears outputUri, reports
     * null to a uriListener and shows a toast, whose text depends on whether a MediaStore
     * destination had been set up.
     */
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            if (useMediaStore && outputUri != null && (requestCode == CAPTURE_REQUEST_CODE || requestCode == PICK_REQUEST_CODE)) {
                activity.getContentResolver().delete(outputUri, null, null);
            }
            outputUri = null;

            String msg = null;

            if(!useMediaStore) {
                msg = activity.getString(R.string.storage_card_prompt);
            } else {
                msg = activity.getString(R.string.upload_pic_failure);
            }

            if(uriListener != null) {
                uriListener.onUriResult(null);
            }

            PromptUtils.showToast(msg);
            return;
        }

        switch (requestCode) {
            // In Uri mode the captured file is itself the result. Otherwise the capture at
            // outputUri is sent to the crop activity, which writes back into the same outputUri
            // and returns with CROP_REQUEST_CODE.
            case CAPTURE_REQUEST_CODE:
                if(uriListener != null) {
                    hasResult = true;
                    resultUri = outputUri;
                    break;
                }

                Intent intentPick = new Intent("com.android.camera.action.CROP");
                intentPick.setDataAndType(outputUri, "image/*");
                intentPick.putExtra("crop", "true");
                intentPick.putExtra("aspectX", 1);
                intentPick.putExtra("aspectY", 1);
                intentPick.putExtra("outputX", outputWidth);
                intentPick.putExtra("outputY", outputHeight);
                intentPick.putExtra("scale", true);
                intentPick.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                // With return-data false, the crop result is read from EXTRA_OUTPUT (outputUri) in
                // deliverResult rather than from the returned Intent.
                intentPick.putExtra("return-data", false);
                intentPick.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intentPick.putExtra("noFaceDetection", true);

                try {
                    if(fragment != null) {
                        fragment.startActivityForResult(intentPick, CROP_REQUEST_CODE);
                    } else {
                        activity.startActivityForResult(intentPick, CROP_REQUEST_CODE);
                    }
                } catch (ActivityNotFoundException e) {
                    // With no crop activity, hasResult stays false and deliverResult hands over
                    // nothing.
                    e.printStackTrace();
                    PromptUtils.showToast("非常抱歉您的手机系统不支持截图功能!");
                }

                break;
            case CROP_REQUEST_CODE:
                // The crop activity has already written outputUri, so only the flag is needed
                // here.
                hasResult = true;
                break;
            case PICK_REQUEST_CODE:
                // Uri mode: the picked image is decoded and inserted into the MediaStore again
                // through insertImage, and the new row's Uri becomes the result. Any exception
                // sets resultUri to null, yet hasResult stays true, so deliverResult still reports
                // that null to the listener.
                if(uriListener != null) {
                    hasResult = true;
                    if(data != null) {
                        resultUri = data.getData();

                        try {
                            ContentResolver contentResolver = activity.getContentResolver();
                            resultUri =  Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, MediaStore.Images.Media.getBitmap(contentResolver, resultUri), null, null));
                        } catch (Exception e) {
                            resultUri = null;
                            e.printStackTrace();
                        }
                    }

                    break;
                }

                // Stream mode: the bitmap in the "data" extra is used first, since startPickIntent
                // asks for return-data. Failing that, a content Uri is read through the
                // ContentResolver and any other Uri's path is decoded within ShowConfig's maximum
                // size. The bitmap is then written as JPEG into outputUri and the stream closed,
                // and hasResult is set only once a stream was opened.
                if (data != null) {
                    try {
                        Bitmap bmp = (Bitmap) data.getParcelableExtra("data");
                        if (bmp == null && data.getData() != null) {
                            if (ContentResolver.SCHEME_CONTENT.equals(data.getData().getScheme())) {
                                bmp = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), data.getData());
                            } else {
                                String uri = data.getData().getPath();
                                if (!StringUtils.isEmpty(uri)) {
                                    bmp = com.welnotix.android.sdk.lib.util.BitmapUtils.decodeFile(uri, ShowConfig.getMaxImageWidth(), ShowConfig.getMaxImageHeight());
                                }
                            }
                        }

                        if (bmp != null) {
                            OutputStream outputStream = null;
                            if (useMediaStore) {
                                outputStream = activity.getContentResolver().openOutputStream(outputUri);
                            } else {
                                outputStream = new FileOutputStream(outputUri.getEncodedPath());
                            }

                            if (outputStream != null) {
                                bmp.compress(Bitmap.CompressFormat.JPEG, outputQuality, outputStream);
                                outputStream.close();
                                hasResult = true;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Call after handleActivityResult, for example when the host resumes. Clearing the flag first
     * makes a repeated call a no-op. Uri mode hands over resultUri and clears it. Stream mode
     * opens outputUri and closes the stream as soon as onStreamResult returns, so the listener
     * must read it within the callback.
     */
    public void deliverResult() {
        if (hasResult) {
            hasResult = false;

            if(uriListener != null) {
                uriListener.onUriResult(resultUri);
                resultUri = null;
                return;
            }
            InputStream inputStream = null;
            try {
                if (useMediaStore) {
                    inputStream = activity.getContentResolver().openInputStream(outputUri);
                } else {
                    inputStream = new FileInputStream(outputUri.getEncodedPath());
                }

                if (eventListener != null) {
                    eventListener.onStreamResult(inputStream);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // the listener is still notified, without a stream
                if (eventListener != null) {
                    eventListener.onStreamResult(inputStream);
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {}
                }
            }
        }
    }

    /**
     * Creates the MediaStore image row named displayName before any permission request, so
     * outputUri already exists when capture or pick starts. A value matching neither array entry
     * still creates the row but launches nothing. An exception resets outputUri and useMediaStore
     * and reports null to a uriListener.
     */
    private void prepareOutputAndPick(String selectValue) {
        try {
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            outputUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            useMediaStore = true;

            String[] strs = activity.getResources().getStringArray(R.array.array_crop_portrait_source);
            if (selectValue.equals(strs[0])) {
                PermissionUtils.requestPermissions(activity, PermissionUtils.CAMERA_STORAGE_PERMISSIONS, PERMISSION_CAMERA_REQUEST);
            } else if (selectValue.equals(strs[1])) {
                PermissionUtils.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_STORAGE_REQUEST);
            }
        } catch (Exception e) {
            e.printStackTrace();
            outputUri = null;
            useMediaStore = false;

            if(uriListener != null) {
                uriListener.onUriResult(null);
            }
        }
    }

    /**
     * Uri mode deletes the unused MediaStore row, since the pick is copied into a new one, and
     * launches GET_CONTENT from the activity even when a fragment was given, with no crop extras. Stream mode uses ACTION_PICK with square crop extras and return-data true, so the
     * cropped bitmap comes back in the "data" extra that handleActivityResult reads.
     */
    private void startPickIntent() {
        Intent pickIntent = null;
        if(uriListener != null) {
            if (outputUri != null) {
                activity.getContentResolver().delete(outputUri, null, null);
                outputUri = null;
            }
            pickIntent = new Intent("android.intent.action.GET_CONTENT");
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pickIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            pickIntent.putExtra("return-data", true);
            pickIntent.setType("image/*");
            activity.startActivityForResult(pickIntent, PICK_REQUEST_CODE);
            return;
        }

        pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        pickIntent.putExtra("crop", "true");
        pickIntent.putExtra("aspectX", 1);
        pickIntent.putExtra("aspectY", 1);
        pickIntent.putExtra("outputX", outputWidth);
        pickIntent.putExtra("outputY", outputHeight);
        pickIntent.putExtra("scale", true);
        pickIntent.putExtra("return-data", true);
        pickIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        pickIntent.putExtra("noFaceDetection", true);

        try {
            if(fragment != null) {
                fragment.startActivityForResult(pickIntent, PICK_REQUEST_CODE);
            } else {
                activity.startActivityForResult(pickIntent, PICK_REQUEST_CODE);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            PromptUtils.showToast("非常抱歉您的手机系统不支持截图功能!");
        }
    }

    /**
     * In both modes the camera writes the full image to the MediaStore row at outputUri through
     * EXTRA_OUTPUT.
     */
    private void startCaptureIntent() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        if(fragment != null) {
            fragment.startActivityForResult(captureIntent, CAPTURE_REQUEST_CODE);
        } else {
            activity.startActivityForResult(captureIntent, CAPTURE_REQUEST_CODE);
        }
    }

    /**
     * The stream may be null when outputUri could not be opened, and it is closed once the
     * callback returns.
     */
    public interface OnEventListener {
        public void onStreamResult(InputStream inputStream);
    }

    /**
     * uri is null after a cancel, a non-OK result, a failed setup or a failed copy.
     */
    public interface OnUriEventListener {
        public void onUriResult(Uri uri);
    }
}
