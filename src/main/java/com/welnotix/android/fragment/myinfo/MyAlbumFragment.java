/*
 * Shows a user's photo album as a grid and lets the user add photos from the camera or a
 * multi-image picker, open them in a gallery, and delete them with a long press. The album is
 * fetched in pages of 30 into mPhotoListResult, and the adapter draws one add tile followed by one
 * thumbnail per entry. Camera and picker results arrive in onActivityResult and are confirmed in a
 * dialog. An UploadTask then compresses each file, uploads it with one token for the whole batch
 * and registers its URL, after which page 1 is reloaded. Deleting sends the photo's short URL and
 * also reloads. A single loading dialog is shared: the step that opens it relies on the reload
 * callbacks to dismiss it.
 */
package com.welnotix.android.fragment.myinfo;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的相册
 */
public class MyAlbumFragment extends BaseFragment {

	private static final String TAG = MyAlbumFragment.class.getSimpleName();
	/**
	 * Request codes for the camera and picker activities; they must differ so onActivityResult can
	 * tell which flow returned.
	 */
	public static final int TAKE_PHOTO = 201;
	private static final int CHOOSE_PHOTO = 732;

	/**
	 * Content URI that the camera writes into. It is set in takePhoto and read back after the
	 * camera returns, so it has to live in a field.
	 */
	private Uri mImageCaptureUri;

	private GridView mGridView;

	/**
	 * Compressed copies made during the current upload batch, one per source file that compressed
	 * successfully.
	 */
	private List<String> mTargetPaths;
	/**
	 * Batch counters written by the background upload and read in onPostExecute on the UI thread.
	 * uploadNum counts every selected file, including ones that fail to compress or upload.
	 */
	private int uploadNum;
	private int successCount;
	private int invalidCount;
	/**
	 * Accumulated album pages. It is replaced on refresh and merged on load-more, and it stays
	 * null until the first successful load.
	 */
	private StarPhotoListResult mPhotoListResult;
	private String mAccessToken;
	/**
	 * True once the server reports no further pages; it stops loadMorePhoto.
	 */
	private boolean mIsAllLoaded;
	private TextView footerView;
	private long mUserId;

	private ArrayList<String> mResults = new ArrayList<String>();

	private BaseAdapter mGridAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// One extra cell for the add tile. For example, 5 photos give 6 cells, and the grid
			// still shows the add tile while nothing has loaded.
			return mPhotoListResult != null ? mPhotoListResult.getDataList().size() + 1 : 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;

			// Cell 0 is always the add tile; it only asks for camera and storage permissions.
			if (position == 0) {
				view = View.inflate(getContext(), R.layout.album_add_item, null);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						requestPicPermissions();
					}
				});
			} else {
				// Photo cells are shifted by one for the add tile, so cell 3 shows list entry 2.
				final int photoIndex = position - 1;
				view = View.inflate(getContext(), R.layout.album_photo_item, null);
				StarPhotoListResult.Data data = mPhotoListResult.getDataList().get(photoIndex);
				ImageUtils.loadWithPlaceholder((ImageView) view, data.getThumbnail(), R.drawable.img_default_star_bg);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(getActivity(), StarGalleryActivity.class);
							intent.putExtra("page_index", photoIndex);
							// The whole list is passed so the gallery can page through it,
							// starting at photoIndex.
							intent.putExtra("star_photo_list", mPhotoListResult);
							intent.putExtra("star_id", mUserId);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showDeleteDialog(photoIndex);
						return true;
					}
				});
			}
			return view;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_album, null);
		mUserId = UserUtils.getUserId();
		mGridView = (GridView) view.findViewById(R.id.grid_star_photos_layout);
		mGridView.setAdapter(mGridAdapter);
		requestPhotos(true);
		return view;
	}

	private void requestPhotos(final boolean isRefresh) {
		// A dialog that is already open, such as one left by an upload or delete, is reused
		// instead of stacked.
		if(!PromptUtils.isLoadingDialogShowing() && getContext() != null){
			PromptUtils.showLoadingDialogResource(getContext(), R.string.posting_data);
		}

		// A refresh always restarts at page 1; otherwise the next page is derived from what is
		// already held.
		final int requestPage = isRefresh ? 1 : getPage();
		PublicAPI.requestStarPhotos(mUserId, requestPage, 30).enqueueWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
			@Override
			public void onRequestSuccess(BaseResult baseResult) {
				onPhotosLoaded((StarPhotoListResult) baseResult);
			}

			@Override
			public void onRequestFailure(BaseResult baseResult) {
				onPhotosFailed((StarPhotoListResult) baseResult);
			}

			public void onPhotosLoaded(StarPhotoListResult baseResult) {
				PromptUtils.dismissLoadingDialog();
				// Page and size are stamped onto the result because getPage computes the next page
				// from them.
				baseResult.setPage(requestPage);
				baseResult.setSize(30);
				mIsAllLoaded = baseResult.isAllDataLoaded();
				// A refresh discards earlier pages so that uploads and deletions show correctly;
				// load-more appends.
				mPhotoListResult = isRefresh ? baseResult : ResultUtils.mergeResult(mPhotoListResult, baseResult);
				mGridAdapter.notifyDataSetChanged();
				if(footerView != null){
					// The footer appears only once every page has been loaded.
					footerView.setVisibility(mIsAllLoaded ? View.VISIBLE : View.GONE);
				}
			}

			public void onPhotosFailed(StarPhotoListResult baseResult) {
				// On failure the data already held is kept unchanged and the grid is simply
				// redrawn.
				PromptUtils.dismissLoadingDialog();
				mGridAdapter.notifyDataSetChanged();
			}
		});
	}

	private int getPage() {
		// Next page number from the stored result. For example, page 2 with size 30 gives
		// 2*30/30+1 = 3. It falls back to 1 when nothing is loaded.
		return mPhotoListResult != null ? (mPhotoListResult.getPage() * mPhotoListResult.getSize() / 30 + 1) : 1;
	}

	public void loadMorePhoto() {
		if (!mIsAllLoaded) {
			requestPhotos(false);
		}
	}

	private void requestPicPermissions() {
		PermissionUtils.requestPermissions(getContext(),
				PermissionUtils.CAMERA_STORAGE_PERMISSIONS,
				2);
	}

	public void showOptionDialog() {
		final TextListDialog dialog = new TextListDialog(getContext(), new OnValueSelectListener() {

			@Override
			public void onValueSelected(Dialog dialog, PopupWindow popupWindow, int srcId, String srcValue, String destValue,
					long destId, Object destObj) {
				// The first list item opens the camera; any other item opens the image selector,
				// which allows up to 9 images and hides its own camera entry.
				if (srcId == 0) {
					takePhoto();
				} else {
					Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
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

	private void takePhoto() {
		try {
			// A MediaStore row is inserted first to obtain a content URI for the camera to write
			// the full image into.
			ContentValues values = new ContentValues(3);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "");
			values.put(MediaStore.Images.Media.DESCRIPTION, "");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			mImageCaptureUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			startActivityForResult(intent, TAKE_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {

		// Cancelled or failed results return early, so super.onActivityResult is not reached for
		// them.
		if (resultCode != Activity.RESULT_OK) {
			if (requestCode == TAKE_PHOTO && mImageCaptureUri != null && getContext() != null) {
				getContext().getContentResolver().delete(mImageCaptureUri, null, null);
				mImageCaptureUri = null;
			}
			return;
		}
		switch (requestCode) {
		case TAKE_PHOTO:
			StandardPromptDialog uploadCurrentPhotoDialog = new StandardPromptDialog(getContext(), new StandardPromptDialog.OnPositiveButtonClickListener() {
				@Override
				public void onClick() {
					processPhoto(MyAlbumFragment.this.mImageCaptureUri);
				}
			});
			uploadCurrentPhotoDialog.setBuyingPrompt("确定要上传该照片吗？");
			uploadCurrentPhotoDialog.setSureButtonText("上传");
			uploadCurrentPhotoDialog.show();
			break;

		case CHOOSE_PHOTO:
			StandardPromptDialog uploadLocalPhotoDialog = new StandardPromptDialog(getContext(), new StandardPromptDialog.OnPositiveButtonClickListener() {
				@Override
				public void onClick() {
					// The selected paths are read only after the user confirms. Nothing happens if
					// the picker returned no list or an empty one.
					MyAlbumFragment.this.mResults = data.getStringArrayListExtra("selector_results");
					if (mResults != null && !mResults.isEmpty()) {
						if(!PromptUtils.isLoadingDialogShowing()){
							PromptUtils.showLoadingDialogWithTouchCancel(MyAlbumFragment.this.getContext(), getString(R.string.posting_data), false);
						}

						new UploadTask().execute(mResults);
					}
				}
			});
			uploadLocalPhotoDialog.setBuyingPrompt("确定要上传这些照片吗？");
			uploadLocalPhotoDialog.setSureButtonText("上传");
			uploadLocalPhotoDialog.show();
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void processPhoto(Uri imageCaptureUri) {
		if (imageCaptureUri == null) {
			return;
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		// The content URI is resolved to the file path in the DATA column, because the upload
		// pipeline works on file paths.
		Cursor cursor = getActivity().managedQuery(imageCaptureUri, proj, null,	null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String result = cursor.getString(column_index);
		Log.d(TAG, "take photo path: " + result);
		ArrayList<String> list = new ArrayList<String>();
		list.add(result);

		if(!PromptUtils.isLoadingDialogShowing()){
			PromptUtils.showLoadingDialogWithTouchCancel(MyAlbumFragment.this.getContext(), getString(R.string.posting_data), false);
		}

		// A single camera photo goes through the same batch upload as picker results.
		new UploadTask().execute(list);
	}

	private final class UploadTask extends AsyncTask<List<String>, Void, Void> {

		@Override
		protected Void doInBackground(List<String>... params) {
			return uploadPhotos(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			showUploadResult(result);
		}

		protected Void uploadPhotos(List<String>... params) {
			// Counters and the path list are reset at the start of each batch, because they are
			// fields shared with earlier runs.
			mTargetPaths = new ArrayList<String>();
			List<String> list = params[0];
			uploadNum = list.size();
			successCount = 0;
			invalidCount = 0;
			//获取图片上传token
			mAccessToken = UserUtils.getAccessToken();
			UploadTokenResult uploadTokenResult = UserSystemAPI.fetchUploadPhotoToken(mAccessToken).execute();
			if (uploadTokenResult != null && uploadTokenResult.isSuccess()){
				for (String str : list) {
					// Each file is compressed to a cache copy, uploaded under the "img-album"
					// format, then registered with its file name used as the short URL. A failure
					// at any step just skips that file.
					String targetPath = compressPhoto(str);
					if (targetPath != null) {
						mTargetPaths.add(targetPath);
						String url = upload(targetPath, "img-album", uploadTokenResult);
						if (url != null) {
							//上传图片
							BaseResult baseResult = requestUploadPhoto(url, FileUtils.getFileName(url));
							if (baseResult != null) {
								if (baseResult.isSuccess()) {
									successCount++;
								}else if (30431 == baseResult.getCode()) {//包含敏感词
									invalidCount++;
								}
							}
						}
					}
				}
			}

			return null;
		}

		protected void showUploadResult(Void result){
			PromptUtils.dismissLoadingDialog();
			// Outcome is decided from the counters. For example, with 3 files, 1 success and 1
			// code 30431, the partial-failure toast with the sensitive-content wording is shown.
			// An empty list also reaches the failure branch, because 0 successes is checked first.
			if(successCount == 0){
				PromptUtils.showToast(invalidCount > 0 ? "图片涉及敏感信息，上传失败" : "上传照片失败！");
			}else if(successCount == uploadNum){
				PromptUtils.showToast("上传照片成功！");
				// Reloading from page 1 shows the new photos. Its callback also dismisses any
				// loading dialog that is open at that point.
				requestPhotos(true);
			}else{
				PromptUtils.showToast(invalidCount > 0 ? "图片涉及敏感信息，部分上传失败" : "部分照片上传失败！");
				requestPhotos(true);
			}
		}
	}

	private String compressPhoto(String path) {
		String result = null;
		String targetPath = getTargetFilePath(path);
		if (!StringUtils.isEmpty(targetPath)) {
			// Writes the compressed image into the prepared cache file. The result is null when no
			// target file could be prepared.
			result = BitmapUtils.compressImageToFile(path, targetPath, 640);
		}

		return result;
	}

	private String getTargetFilePath(String path) {
		String result = null;
		if (!StringUtils.isEmpty(path)) {
			String fileName = BitmapUtils.toPaddedHexHash(path);
			// A timestamp is appended so that repeated uploads of the same source get distinct
			// cache names.
			String targetPath = ShowConfig.getCacheImageDir() + File.separator + fileName + "_" + System.currentTimeMillis() + ".jpg";
			File imageFile = new File(targetPath);
			if (imageFile.exists()) {
				result = targetPath;
			} else {
				boolean isCreateSuccess;
				try {
					// The empty file is created up front; if creation fails, null is returned and
					// that photo is skipped.
					isCreateSuccess = imageFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					isCreateSuccess = false;
				}

				if (isCreateSuccess) {
					result = targetPath;
				}
			}
		}

		return result;
	}

	private String upload(String path, String format, UploadTokenResult uploadTokenResult) {
		String result = null;
		if (FileUtils.isFileExist(path)) {
			if(uploadTokenResult !=null && uploadTokenResult.isSuccess()){
				try {
					// Sends the file with the token's policy and signature. An UpYunException
					// leaves the result null, so the photo is not registered.
					result = Uploader.upload(uploadTokenResult.getData().getPolicy(),
							uploadTokenResult.getData().getSignature(), format, path);
				} catch (UpYunException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public BaseResult requestUploadPhoto(String url, String shortUrl) {
		// This is a blocking call, so it must run off the UI thread, as it does inside UploadTask.
		return UserSystemAPI.addPhoto(mAccessToken, url, shortUrl).execute();
	}

	private void showDeleteDialog(final int position) {
		TextListDialog dialog = new TextListDialog(getContext(), new OnValueSelectListener() {
			@Override
			public void onValueSelected(Dialog dialog, PopupWindow popupWindow, int srcId, String srcValue, String destValue, long destId, Object destObj) {
				// The dialog has one item, so index 0 is the delete action.
				if (srcId == 0) {
					deletePhoto(position);
				}
			}
		});
		dialog.setTitleVisibility(View.GONE);
		dialog.getListController().setTextColor(getResources().getColor(com.faceunity.R.color.standard_txt_thin_gray));
		dialog.getListController().setTexts(new String[]{"删除"});
		dialog.show();
	}

	private void deletePhoto(int photoIndex) {
		// photoIndex was captured when the cell was drawn, and the list may have shrunk after a
		// refresh since then, so the index is checked before use.
		if (photoIndex < mPhotoListResult.getDataList().size()) {
			StarPhotoListResult.Data data = mPhotoListResult.getDataList().get(photoIndex);
			if (data != null) {
				PromptUtils.showLoadingDialogResource(getContext(), R.string.posting_data);
				mAccessToken = UserUtils.getAccessToken();
				requestDeletePhoto(mAccessToken, data.getShortUrl());
			}
		} else {
			PromptUtils.showToast("删除照片失败，请重试!");
		}
	}

	private void requestDeletePhoto(String accessToken, String shortUrl) {
		UserSystemAPI.deletePhoto(accessToken, shortUrl).enqueue(new RequestCallback<BaseResult>() {
			@Override
			public void onRequestSuccess(BaseResult result) {
				// The loading dialog opened in deletePhoto is dismissed by this refresh's
				// callbacks, not here.
				requestPhotos(true);
				PromptUtils.showToast("删除照片成功!");
			}

			@Override
			public void onRequestFailure(BaseResult result) {
				PromptUtils.showToast("删除照片失败，请重试!");
				// On failure nothing else will dismiss the dialog, so it is closed here.
				PromptUtils.dismissLoadingDialog();
			}
		});
	}
}
