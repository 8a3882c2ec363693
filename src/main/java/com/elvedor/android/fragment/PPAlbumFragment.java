/*
 * Shows the signed-in user's photo album as a grid and manages adding and deleting photos. Grid
 * position 0 is an "add" cell and every other position shows one photo from mPhotoListResult,
 * which requestPhotos fills in pages of 30. A new photo comes from the camera (through a
 * MediaStore Uri) or from ImageSelectorActivity. Each one is confirmed in a dialog, then handed to
 * UploadTask, which fetches one upload token, compresses, uploads and registers each file off the
 * main thread. After any upload or delete succeeds, the album reloads from page 1.
 */
package com.elvedor.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.ImageSelectorActivity;
import com.welnotix.android.activity.StarGalleryActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.StarPhotoListResult;
import com.welnotix.android.cloudapi.result.UploadTokenResult;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.base.BaseFragment;
import com.welnotix.android.framework.support.upyun.UpYunException;
import com.welnotix.android.framework.support.upyun.Uploader;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.PermissionUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.FileUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.widget.image_selector.utils.BitmapUtils;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each lifecycle override below calls the NBS session hooks around the super call, keeping the
 * same begin/super/end order.
 */
@NBSInstrumented
public class PPAlbumFragment extends BaseFragment {
    private static final String TAG = PPAlbumFragment.class.getSimpleName();
    /**
     * TAKE_PHOTO and CHOOSE_PHOTO are the request codes given to startActivityForResult and
     * matched again in onActivityResult to pick the confirmation dialog.
     */
    public final static int TAKE_PHOTO = 0xc9;
    private final static int CHOOSE_PHOTO = 0x2dc;
    public NBSTraceUnit _nbs_trace;
    private GridView mGridView;
    /**
     * Both values are read once in onCreateView; mUserId is the album owner for page requests and
     * is also sent to the gallery as star_id.
     */
    private String mAccessToken;
    private long mUserId;
    /**
     * Set by takePhoto before the camera opens, and read back only after the user confirms the
     * upload in onActivityResult.
     */
    private Uri mImageCaptureUri;

    /**
     * Replaced wholesale by the selector's result list when a gallery upload is confirmed.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    private List<String> mTargetPaths;
    /**
     * uploadNum, successCount and invalidCount are reset and written by UploadTask.doInBackground,
     * then read in onPostExecute to choose the result toast.
     */
    private int uploadNum;
    private int successCount;
    private int invalidCount;
    /**
     * Replaced on a refresh and merged on a later page; it is never null after onCreateView
     * assigns an empty result.
     */
    private StarPhotoListResult mPhotoListResult;
    /**
     * The footer is only shown when every page has been loaded, and it is null-checked because
     * nothing here assigns it.
     */
    private TextView footerView;

    /**
     * getCount is one more than the photo count, so with 5 photos there are 6 cells, and position
     * 3 shows photo index 2.
     */
    private BaseAdapter mGridAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            if (mPhotoListResult != null) {
                return 1 + mPhotoListResult.getDataList().size();
            }
            return 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            View result;
            // A new view is inflated for every position and convertView is ignored, so each cell
            // gets fresh listeners bound to its own index.
            if (i == 0) {
                result = View.inflate(getContext(), R.layout.album_add_item, null);
                result.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view);
                        // The source-choice dialog opens first, and the camera/storage permission
                        // request is made right after it on the same tap.
                        showOptionDialog();
                        requestPicPermissions();
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            } else {
                final int photoIndex = i - 1;
                result = View.inflate(getContext(), R.layout.album_photo_item, null);
                ImageView imageView = (ImageView) result;
                // Reached only when getCount exceeded 1, which requires a non-null
                // mPhotoListResult with at least photoIndex+1 entries.
                StarPhotoListResult.Data starPhotoData = mPhotoListResult.getDataList().get(photoIndex);
                ImageUtils.loadWithPlaceholder(imageView, starPhotoData.getThumbnail(), R.drawable.img_default_star_bg);
                result.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view);
                        try {
                            Intent intent = new Intent(getActivity(), StarGalleryActivity.class);
                            // The gallery gets the whole list result plus the tapped index, so it
                            // can open on that photo and page through the rest.
                            intent.putExtra("page_index", photoIndex);
                            intent.putExtra("star_photo_list", mPhotoListResult);
                            intent.putExtra("star_id", mUserId);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                result.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        NBSActionInstrumentation.onLongClickEventEnter(view, this);
                        showDeleteDialog(photoIndex);
                        NBSActionInstrumentation.onLongClickEventExit();
                        return true;
                    }
                });
            }
            return result;
        }

    };

    /**
     * Gates loadMorePhoto: while true, no further page is requested.
     */
    private boolean mIsAllLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.elvedor.android.fragment.PPAlbumFragment", container);
        View view = inflater.inflate(R.layout.fragment_pp_album, null);
        view.setVisibility(View.VISIBLE);
        mAccessToken = UserUtils.getAccessToken();
        mUserId = UserUtils.getUserId();
        // Starting at true stops loadMorePhoto from paging before the first response has set the
        // real value.
        mIsAllLoaded = true;

        mGridView = (GridView) view.findViewById(R.id.grid_star_photos_layout);
        mGridView.setAdapter(mGridAdapter);

        // An empty result lets getCount and getPage read a non-null object until the first page
        // arrives.
        mPhotoListResult = new StarPhotoListResult();
        mGridAdapter.notifyDataSetChanged();
        requestPhotos(true);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.elvedor.android.fragment.PPAlbumFragment");
        return view;
    }

    /**
     * With refresh true it loads page 1 and replaces the list; otherwise it loads the page after
     * those already held and merges it in.
     */
    private void requestPhotos(final boolean refresh) {
        // Checking first avoids stacking a second loading dialog, and a null context means the
        // fragment is detached.
        if (!PromptUtils.isLoadingDialogShowing() && getContext() != null) {
            PromptUtils.showLoadingDialogResource(getContext(), R.string.posting_data);
        }
        final int page = refresh ? 1 : getPage();
        // The page size of 30 must match the size stamped in onPhotosLoaded and the divisor in
        // getPage, or the next-page number drifts.
        PublicAPI.requestStarPhotos(mUserId, page, 30).enqueueWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestFailure(BaseResult baseResult) {
                onPhotosFailed((StarPhotoListResult) baseResult);
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                onPhotosLoaded((StarPhotoListResult) baseResult);
            }

            public void onPhotosLoaded(StarPhotoListResult result) {
                PromptUtils.dismissLoadingDialog();
                // Page and size are written onto the result because getPage computes the next page
                // from these two fields.
                result.setPage(page);
                result.setSize(30);

                mIsAllLoaded = result.isAllDataLoaded();
                // A refresh discards earlier pages; otherwise ResultUtils.merge joins the new page
                // onto the held list.
                mPhotoListResult = refresh ? result : ResultUtils.merge(mPhotoListResult, result);
                mGridAdapter.notifyDataSetChanged();

                if (footerView != null) {
                    footerView.setVisibility(mIsAllLoaded ? View.VISIBLE : View.GONE);
                }
            }

            // On failure the held list is left as is; only the loading dialog is closed and the
            // grid redrawn.
            public void onPhotosFailed(final StarPhotoListResult result) {
                PromptUtils.dismissLoadingDialog();
                mGridAdapter.notifyDataSetChanged();
            }

        });


    }

    // next page number derived from the items loaded so far (30 per page)
    private int getPage() {
        if (mPhotoListResult != null) {
            // For example, page 2 with size 30 gives 60 / 30 + 1 = 3.
            return ((mPhotoListResult.getPage() * mPhotoListResult.getSize()) / 30 + 1);
        } else {
            return 1;
        }
    }

    /**
     * Meant to be called when the grid reaches its end; it does nothing once the server reports
     * every page loaded.
     */
    public void loadMorePhoto() {
        if (!mIsAllLoaded) {
            requestPhotos(false);
        }
    }

    private void requestPicPermissions() {
        PermissionUtils.requestPermissions(getContext(), PermissionUtils.CAMERA_STORAGE_PERMISSIONS, 2);
    }


    public void showOptionDialog() {
        // Selected index 0 opens the camera; any other index opens the multi-image selector.
        TextListDialog dialog = new TextListDialog(getContext(), new OnValueSelectListener() {

            @Override
            public void onValueSelected(Dialog baseDialog, PopupWindow popupWindow, int index, String label, String cancel, long parentId, Object item) {
                if (index == 0) { // 拍照
                    takePhoto();
                } else { // 从手机中选择
                    Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                    // The selector is asked for at most 9 images, with its camera entry hidden and
                    // no images preselected.
                    intent.putExtra("selector_max_image_number", 9);
                    intent.putExtra("selector_min_image_size", 50000);
                    intent.putExtra("selector_show_camera", false);
                    intent.putStringArrayListExtra("selector_initial_selected_list", null);
                    startActivityForResult(intent, CHOOSE_PHOTO);
                }
            }
        });
        dialog.setTitle(R.string.choose_pic);
        dialog.getListController().setTextColor(getContext().getResources().getColor(com.faceunity.R.color.standard_txt_gray));
        dialog.getListController().setTexts(getContext().getResources().getStringArray(R.array.array_crop_portrait_source));
        dialog.show();
    }

    /**
     * Inserting a MediaStore row first gives the camera a content Uri to write into, and the same
     * Uri is later resolved to a file path. Any exception is only printed, so no capture starts.
     */
    private void takePhoto() {
        try {
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "");
            values.put(MediaStore.Images.Media.DESCRIPTION, "");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            ContentResolver resolver = getContext().getContentResolver();
            mImageCaptureUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            startActivityForResult(intent, TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed results return at once, so super.onActivityResult is reached only
        // for RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == TAKE_PHOTO && mImageCaptureUri != null && getContext() != null) {
                getContext().getContentResolver().delete(mImageCaptureUri, null, null);
                mImageCaptureUri = null;
            }
            return;
        }
        switch (requestCode) {
            case TAKE_PHOTO:
                StandardPromptDialog dialog = new StandardPromptDialog(getContext(), new StandardPromptDialog.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick() {
                        // The field is read when the button is clicked, so it still holds the Uri
                        // set by the most recent takePhoto.
                        processPhoto(mImageCaptureUri);
                    }
                });
                dialog.setBuyingPrompt("确定要上传该照片吗？");
                dialog.setSureButtonText("上传");
                dialog.show();
                break;
            case CHOOSE_PHOTO:
                StandardPromptDialog customDialog = new StandardPromptDialog(getContext(), new StandardPromptDialog.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick() {
                        // The extras are read only after confirmation; a null or empty list
                        // uploads nothing and shows no dialog.
                        mResults = data.getStringArrayListExtra("selector_results");
                        if (mResults == null || mResults.isEmpty()) {
                            return;
                        }
                        if (!PromptUtils.isLoadingDialogShowing()) {
                            PromptUtils.showLoadingDialogWithCancel(getContext(), R.string.posting_data, false);
                        }
                        // A new task is created for each upload because an AsyncTask instance can
                        // be executed only once.
                        UploadTask uploadTask = new UploadTask();
                        uploadTask.execute(mResults);
                    }
                });
                customDialog.setBuyingPrompt("确定要上传这些照片吗？");
                customDialog.setSureButtonText("上传");
                customDialog.show();
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves the captured content Uri to a file path through the DATA column, then uploads it as
     * a one-item list. A null Uri, as when the MediaStore insert failed, does nothing.
     */
    private void processPhoto(Uri mImageCaptureUri) {
        if (mImageCaptureUri == null) {
            return;
        }

        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery leaves the cursor's lifecycle to the activity, which is why it is not
        // closed here.
        Cursor cursor = getActivity().managedQuery(mImageCaptureUri, projection, null, null, null);
        cursor.moveToFirst();
        String photoPath = cursor.getString(cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        Log.d(TAG, "take photo path: " + photoPath);
        final List<String> imgList = new ArrayList<>();
        imgList.add(photoPath);
        if (!PromptUtils.isLoadingDialogShowing()) {
            PromptUtils.showLoadingDialogWithCancel(getContext(), R.string.posting_data, false);
        }
        UploadTask uploadTask = new UploadTask();
        uploadTask.execute(imgList);
    }

    @NBSInstrumented
    private final class UploadTask extends AsyncTask<List<String>, Integer, Void> {
        public NBSRunnableInspect nbsRunnableInspect = new NBSRunnableInspect();

        @Override
        protected Void doInBackground(final List<String>... lists) {
            NBSRunnableInspect inspect = this.nbsRunnableInspect;
            if (inspect != null) {
                inspect.preRunMethod();
            }
            // Counters are reset on every run so that one batch's counts never mix with another's.
            mTargetPaths = new ArrayList<>();
            List<String> srcPathList = lists[0];
            uploadNum = srcPathList.size();
            successCount = 0;
            invalidCount = 0;

            // A blocking call is allowed here because this runs off the main thread. If no valid
            // token comes back, the loop is skipped, successCount stays 0, and the failure toast
            // follows.
            final UploadTokenResult tokenResult = UserSystemAPI.fetchUploadPhotoToken(mAccessToken).execute();
            if (tokenResult != null && tokenResult.isSuccess()) {
                for (String srcPath : srcPathList) {
                    // A file that fails to compress is skipped but still counts in uploadNum, so
                    // the batch ends as a partial or full failure.
                    String compressedPhoto = compressPhoto(srcPath);
                    if (compressedPhoto == null) {
                        continue;
                    }
                    mTargetPaths.add(compressedPhoto);
                    String upload = upload(compressedPhoto, "img-album", tokenResult);
                    if (upload != null) {
                        // The uploaded link is registered with the album together with a hex form
                        // of the same link; a null reply counts as neither success nor rejection.
                        BaseResult addResult = requestUploadPhoto(upload, FileUtils.toHex(upload));
                        if (addResult == null) {
                            continue;
                        }
                        if (addResult.isSuccess()) {
                            successCount++;
                        } else {
                            // image rejected as sensitive content
                            if (30431 == addResult.getCode()) {
                                invalidCount++;
                            }
                        }
                    }
                }
            }
            NBSRunnableInspect finishInspect = this.nbsRunnableInspect;
            if (finishInspect != null) {
                finishInspect.sufRunMethod();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            PromptUtils.dismissLoadingDialog();
            if (successCount == 0) {
                //上传失败
                PromptUtils.showToast((invalidCount > 0) ? "图片涉及敏感信息，上传失败" : "上传照片失败！");
            } else if (successCount == uploadNum) {
                PromptUtils.showToast("上传照片成功！");
                requestPhotos(true);
            } else {
                // 提示部分上传成功
                PromptUtils.showToast((invalidCount > 0) ? "图片涉及敏感信息，部分上传失败" : "部分照片上传失败！");
                requestPhotos(true);
            }
        }
    }

    /**
     * Returns the compressed file's path from BitmapUtils, or null when no target file could be
     * prepared.
     */
    private String compressPhoto(String filePath) {
        String targetPath = getTargetFilePath(filePath);
        if (!StringUtils.isEmpty(targetPath)) {
            return BitmapUtils.compressImageToFile(filePath, targetPath, 640.0F);
        }
        return null;
    }

    /**
     * The cache name combines a hash of the source path with the current time in milliseconds, so
     * repeated uploads of one photo get separate files. The empty file is created up front, and
     * null is returned for an empty source path or when creation fails.
     */
    private String getTargetFilePath(String srcFilePath) {
        if (!StringUtils.isEmpty(srcFilePath)) {
            String targetPath = ShowConfig.getImageCachePath() + File.separator + BitmapUtils.toPaddedHexHash(srcFilePath) + "_" + System.currentTimeMillis()
                    + ".jpg";
            File file = new File(targetPath);
            if (file.exists()) {
                return targetPath;
            } else {
                try {
                    if (file.createNewFile()) {
                        return targetPath;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns the remote path from Uploader. It returns null when the local file is missing, the
     * token result is absent or unsuccessful, or UpYunException is thrown.
     */
    private String upload(String targetFilePath, String bucketName, UploadTokenResult result) {
        if (!FileUtils.fileExists(targetFilePath)) {
            return null;
        }
        if (result != null && result.isSuccess()) {
            try {
                return Uploader.upload(result.getData().getPolicy(), result.getData().getSignature(), bucketName, targetFilePath);
            } catch (UpYunException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Executes synchronously and is only called from UploadTask.doInBackground, off the main
     * thread.
     */
    public BaseResult requestUploadPhoto(String remoteLink, String toHex) {
        return UserSystemAPI.addPhoto(mAccessToken, remoteLink, toHex).execute();
    }


    /**
     * Shows a single delete item with no title; choosing index 0 deletes the photo at that list
     * index.
     */
    private void showDeleteDialog(final int photoIndex) {
        TextListDialog dialog = new TextListDialog(getContext(), new OnValueSelectListener() {
            @Override
            public void onValueSelected(Dialog baseDialog, PopupWindow popupWindow, int index, String label, String cancel, long parentId, Object item) {
                if (index == 0) {
                    deletePhoto(photoIndex);
                }
            }
        });
        dialog.setTitleVisibility(View.GONE);
        dialog.getListController().setTextColor(getResources().getColor(com.faceunity.R.color.standard_txt_thin_gray));
        dialog.getListController().setTexts(new String[]{"删除"});
        dialog.show();
    }

    private void deletePhoto(int index) {
        // The index is the grid position minus 1; when it is out of range, the failure toast is
        // shown and no request is sent.
        if (index < mPhotoListResult.getDataList().size()) {
            StarPhotoListResult.Data starPhotoData = mPhotoListResult.getDataList().get(index);
            if (starPhotoData != null) {
                // This loading dialog is closed in the failure callback, or on success by the
                // reload that requestPhotos starts.
                PromptUtils.showLoadingDialogResource(getContext(), R.string.posting_data);
                requestDeletePhoto(mAccessToken, starPhotoData.getShortUrl());
            }
        } else {
            PromptUtils.showToast("删除照片失败，请重试!");
        }
    }

    private void requestDeletePhoto(String accessToken, String url) {
        UserSystemAPI.deletePhoto(accessToken, url).enqueue(new RequestCallback<BaseResult>() {

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                // Reloading from page 1 drops the deleted photo from the grid, and its callbacks
                // dismiss the loading dialog.
                requestPhotos(true);
                PromptUtils.showToast("删除照片成功!");
            }

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                PromptUtils.showToast("删除照片失败，请重试!");
                PromptUtils.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.elvedor.android.fragment.PPAlbumFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.elvedor.android.fragment.PPAlbumFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.elvedor.android.fragment.PPAlbumFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.elvedor.android.fragment.PPAlbumFragment");
    }

    /**
     * Reports the visibility change to the NBS session before passing it to the base fragment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
