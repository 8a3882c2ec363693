/*
 * Coordinates file downloads and the unpacking of gift animation packages. dispatchDownload checks
 * whether a finished file or an unpacked folder already exists, and only starts a download when
 * neither does. startDownload files each task under its ".tmp" save path, and repeated requests
 * for the same path share one task by adding their tag to its tag list. When a download ends,
 * taskCallback drops the entry, renames the temp file, and either unzips ".zip" files on a
 * background thread or broadcasts DOWNLOAD_COMPLETED per tag. Registered DownLoadCallbacks are
 * told after that. Unzipping clears the target folder, extracts, deletes the archive and announces
 * the first htm file as DOWNLOAD_H5_COMPLETED.
 */
package com.welnotix.android.framework.utils;

import android.text.TextUtils;

import com.welnotix.android.cloudapi.data.SwfInfo;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.sdk.core.download.Task;
import com.welnotix.android.sdk.core.download.TaskInfo;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.thread.TaskScheduler;
import com.welnotix.android.sdk.lib.util.FileUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.ZIPUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadManager {
	/**
	 * Implemented by an Activity; it is called once per tag only while that Activity is the top
	 * activity when a download finishes.
	 */
	public interface OnDownloadFinishedListener {
		void onDownloadFinished(String url, String savePath, Object tag);
	}

	/**
	 * Receives events relayed by taskCallback, after the manager's own move, unzip and broadcast
	 * steps.
	 */
	public interface DownLoadCallback extends Serializable {
		public void onTaskFinished(TaskInfo taskInfo);

		public void onTaskError(TaskInfo taskInfo, Task.DownloadError e);

		public void onProgress(String url, Integer process);
	}

	public static final String DOWNLOAD_DIR_NAME = "file_download";

	/**
	 * Created lazily by getInstance, with no locking.
	 */
	private static DownloadManager instance;
	// 装载下载的所有文件信息
	private Map<String, TaskInfo> taskInfos = new HashMap<String, TaskInfo>();
	// 记录正在解压的zip路径，防止重复解压
	private List<String> unzippingPaths = new ArrayList<String>();

	private List<DownLoadCallback> callbacks = new ArrayList<DownLoadCallback>();

	/**
	 * Appended in startDownload and removed by length on completion, so "a.zip.tmp" becomes
	 * "a.zip".
	 */
	private static final String TEMP_SUFFIX = ".tmp";

	private Task.Callback taskCallback = new Task.Callback() {
		@Override
		public void onFinished(final TaskInfo taskInfo) {
			super.onFinished(taskInfo);
			final String path = taskInfo.getSavePath();
			// With no save path there is nothing to move or unzip, so only the registered
			// callbacks are told.
			if (TextUtils.isEmpty(path)) {
				notifyFinished(taskInfo);
				return;
			}
			// The entry is removed first, so a later startDownload for the same path creates a new
			// task instead of adding a tag to this finished one.
			taskInfos.remove(path);
			// This relies on the path ending in ".tmp", as startDownload ensures:
			// "/g/gift.zip.tmp" becomes "/g/gift.zip".
			final String destPath = path.substring(0, path.length() - TEMP_SUFFIX.length());
			if (!TextUtils.isEmpty(destPath)) {
				FileUtils.moveFile(path, destPath);
				OnDownloadFinishedListener finishListener = null;
				if (ActivityManager.getInstance().getTopActivity() instanceof OnDownloadFinishedListener) {
					finishListener = (OnDownloadFinishedListener) ActivityManager.getInstance().getTopActivity();
				}

				// The tag is the list that startDownload built, holding one entry per request that
				// joined this task.
				@SuppressWarnings("unchecked")
				ArrayList<Object> tags = (ArrayList<Object>) taskInfo.getTag();

				if (tags != null) {
					for (final Object tag : tags) {
						if (finishListener != null) {
							finishListener.onDownloadFinished(taskInfo.getSourceUrl(), destPath, tag);
						}

						// Archives are unzipped off the callback thread with the SwfInfo's tag and
						// play area, or gift defaults. continue skips DOWNLOAD_COMPLETED because
						// unzipSwf sends DOWNLOAD_H5_COMPLETED instead.
						if (destPath.endsWith(".zip")) {
							TaskScheduler.execute2(new Runnable() {
								@Override
								public void run() {
									if(tag instanceof SwfInfo) {
										unzipSwf(destPath, ((SwfInfo)tag).getTag(), ((SwfInfo)tag).getGiftPlayArea());
									} else {
										unzipSwf(destPath, SwfInfo.TAG_GIFT, 0);
									}
								}
							});
							continue;
						}
						DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_COMPLETED,
								new Object[]{taskInfo.getSourceUrl(), destPath, tag});
					}
				}
			}
			// Callbacks always get onTaskFinished, after all per-tag work has been sent.
			notifyFinished(taskInfo);
		}

		@Override
		public void onError(TaskInfo taskInfo, Task.DownloadError e) {
			super.onError(taskInfo, e);
			// The partial ".tmp" file and its entry are dropped, so a retry starts a fresh
			// download.
			taskInfos.remove(taskInfo.getSavePath());
			FileUtils.deleteFile(taskInfo.getSavePath());
			notifyError(taskInfo, e);
		}

		@Override
		public void onDownloadProgress(String url, Integer bytes) {
			super.onDownloadProgress(url, bytes);
			// The URL fills both of the first two slots of the payload.
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_PROGRESS, new Object[]{url, url, bytes});
			notifyProgress(url, bytes);
		}
	};

	public void addCallback(DownLoadCallback callback) {
		// The contains check stops one callback from being registered twice and so notified twice.
		if (callbacks != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(DownLoadCallback callback) {
		if (callbacks != null) {
			callbacks.remove(callback);
		}
	}

	private void notifyProgress(String url, Integer bytes) {
		if (callbacks != null) {
			for (DownLoadCallback callback : callbacks) {
				callback.onProgress(url, bytes);
			}
		}
	}

	private void notifyError(TaskInfo taskInfo, Task.DownloadError e) {
		if (callbacks != null) {
			for (DownLoadCallback callback : callbacks) {
				callback.onTaskError(taskInfo, e);
			}
		}
	}

	private void notifyFinished(TaskInfo taskInfo) {
		if (callbacks != null) {
			for (DownLoadCallback callback : callbacks) {
				callback.onTaskFinished(taskInfo);
			}
		}
	}

	/**
	 * 单例下载管理类
	 */
	public static final DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * 下载跟进策略
	 */
	public void dispatchDownload(String urlPath, String savePath, Object obj) {
		// Empty URL or save path is ignored silently.
		if(StringUtils.isEmpty(urlPath) || StringUtils.isEmpty(savePath)) {
			return;
		}

		File savedFile = new File(savePath);
		// Any non-empty existing file counts as complete. For ".mp4", obj must be a SwfInfo, since
		// it is cast without a check.
		if(savedFile.exists() && savedFile.length() > 0) {
			if(savePath.endsWith(".mp4")) {
				SwfInfo swfInfo = (SwfInfo)obj;
				swfInfo.setSavePath(savedFile.getAbsolutePath());
				swfInfo.setGiftPlayArea(0);
				DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, swfInfo);
			} else if (savePath.endsWith(".zip")) {
				if(obj instanceof SwfInfo) {
					SwfInfo info = ((SwfInfo)obj);
					unzipSwf(savePath, info.getTag(), info.getGiftPlayArea());
				} else {
					unzipSwf(savePath, SwfInfo.TAG_GIFT, 0);
				}
			} else {
				DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_COMPLETED, new Object[]{urlPath, savePath, obj});
			}
		} else {
			// ".zip" and ".tmp" are both four characters, so "/g/gift.zip" becomes "/g/gift", the
			// same folder unzipSwf extracts into.
			String unzipPath = savePath.substring(0,savePath.length()- TEMP_SUFFIX.length());
			File dir = new File(unzipPath);// 存放解压后的H5的文件夹
			// A folder already unpacked is reused, and no download starts.
			if(dir.exists() && dir.isDirectory()) {
				if(obj instanceof SwfInfo){
					SwfInfo info = ((SwfInfo)obj);
					notifyH5CompletedWithInfo(dir, info);
				} else {
					notifyH5Completed(dir, SwfInfo.TAG_GIFT, 0);
				}
			} else {
				startDownload(urlPath, savePath, obj);
			}
		}
	}

	private void unzipSwf(String unzipPath, int giftTag, int giftPlayArea) {
		// If this archive is already being unpacked, or was already unpacked and deleted, the
		// folder's current contents are announced instead of starting a second extraction.
		boolean unzipping = unzippingPaths.contains(unzipPath);
		if (unzipping || !new File(unzipPath).exists()) {// 防止重复解压
			String htmlFilePath = unzipPath.substring(0, unzipPath.length() - TEMP_SUFFIX.length());
			File dir = new File(htmlFilePath);// 存放解压后的H5的文件夹
			notifyH5Completed(dir, giftTag, giftPlayArea);
			return;
		}
		unzippingPaths.add(unzipPath);

		String htmlFilePath = unzipPath.substring(0, unzipPath.length() - TEMP_SUFFIX.length());
		File dir = new File(htmlFilePath);// 存放解压后的H5的文件夹
		if (!dir.exists()) {
			dir.mkdirs();
		}

		if (dir.isDirectory()) {
			// Every entry directly in the folder is deleted first, so files from an older package
			// do not linger.
			File[] tempFiles = dir.listFiles();
			if (tempFiles != null && tempFiles.length > 0) {
				// 先删除文件夹内的所有文件
				for (File file : tempFiles) {
					file.delete();
				}
			}
		}

		// On extraction failure the folder is removed so a later dispatch downloads again; the
		// archive is still deleted and notifyH5Completed still runs on whatever files exist.
		boolean unzipped = false;
		try {
			//将zip包解压到的目录
			unzipped = ZIPUtils.unZipFolder(unzipPath, dir.getAbsolutePath() + File.separator);
		} catch (Exception e) {
			LogUtils.error("H5Zip", "UnZipFolder Error:" + unzipPath);
		}
		if (!unzipped) {
			FileUtils.deleteDir(dir);
		}

		FileUtils.deleteFile(unzipPath);// 删除zip包
		// The in-progress mark is cleared only after the archive is deleted.
		unzippingPaths.remove(unzipPath);
		notifyH5Completed(dir, giftTag, giftPlayArea);
	}

	private void notifyH5Completed(File dir, int giftTag, int giftPlayArea) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.exists() && file.isFile()) {
					String fileName = file.getName();
					// The extension is taken after the last dot, so "index.html" and "a.htm" both
					// match "htm"; a name without a dot is checked whole.
					String type = fileName.substring(fileName.lastIndexOf(".") + 1);
					if (type.contains("htm")) {
						DataChangeNotification.getInstance().notifyDataChanged(
								IssueKey.DOWNLOAD_H5_COMPLETED, new SwfInfo(null, file.getAbsolutePath(), giftTag, giftPlayArea));
						// Only the first matching file is announced, in listFiles order; if none
						// matches, nothing is sent.
						return;
					}
				}
			}
		}
	}

	private void notifyH5CompletedWithInfo(File dir, SwfInfo swfInfo) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.exists() && file.isFile()) {
					String fileName = file.getName();
					String type = fileName.substring(fileName.lastIndexOf(".") + 1);
					if (type.contains("htm")) {
						// Fills in the caller's SwfInfo, so its tag and play area go out with the
						// event unchanged.
						swfInfo.setSavePath(file.getAbsolutePath());
						DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, swfInfo);
						return;
					}
				}
			}
		}
	}

	/**
	 * 下载跟进策略
	 * @param currentFile 当前文件
	 * @param webPath 远程url
	 * @param path 文件savePath
	 * @param obj 下载文件带的数据;
	 */
	private void downloadIfIncomplete(final File currentFile, final String webPath, final String path, final Object obj) {
		if (currentFile.exists()) {
			// Carries the server's length from the background request to the completion runnable.
			final AtomicInteger ws = new AtomicInteger(0);
			TaskScheduler.executeWithCallback(new Runnable() {
				@Override
				public void run() {
					try {
						URL urls = new URL(webPath);
						HttpURLConnection httpURLConnection = (HttpURLConnection) NBSInstrumentation.openConnection(urls
								.openConnection());
						httpURLConnection.setRequestMethod("GET");
						httpURLConnection.connect();
						if (httpURLConnection.getResponseCode() == 200) {
							// Only a 200 response records a length; otherwise the value stays 0,
							// and getContentLength gives -1 when the length is unknown.
							ws.set(httpURLConnection.getContentLength());
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}, new Runnable() {
				@Override
				public void run() {
					// The file is downloaded again unless its length equals a positive server
					// length, so a failed request (0) or an unknown length (-1) always triggers a
					// download.
					if (!(currentFile.length() == ws.get()  && ws.get() > 0)) {
						startDownload(webPath, path, obj);
					}else{
						DataChangeNotification.getInstance().notifyDataChanged(
								IssueKey.DOWNLOAD_COMPLETED, new Object[]{webPath, path, obj});//直接通知已经下载完成
					}
				}
			});
		} else {
			startDownload(webPath, path, obj);
		}
	}

	/**
	 * 开始下载文件。
	 *
	 * @param url
	 *            文件的下载地址
	 * @param path
	 *            文件保存的路径和名称
	 * @param tag
	 *            待保存的数据
	 */
	public void startDownload(String url, String path, Object tag) {
		// The key and the on-disk name both carry ".tmp" until taskCallback renames the file.
		path += TEMP_SUFFIX;// 临时地址，带有.tmp后缀
		// A duplicate request does not start a second task; its tag joins the running one and gets
		// its own notification on completion.
		if (!taskInfos.containsKey(path)) {
			TaskInfo info = new TaskInfo(url, path, true);
			ArrayList<Object> tags = new ArrayList<Object>();
			tags.add(tag);
			info.setTag(tags);
			taskInfos.put(path, info);
			ThreadManager.getInstance().startTask(info, taskCallback);
		} else {
			@SuppressWarnings("unchecked")
			ArrayList<Object> tags = (ArrayList<Object>) taskInfos.get(path).getTag();
			tags.add(tag);
		}
	}

	/**
	 * Unlike startDownload, no ".tmp" is added and the caller's callback is used, so
	 * taskCallback's rename, unzip and broadcasts do not run, and nothing in this class removes
	 * the entry.
	 */
	public void startDownloadWithCallback(String url, String path, Object tag, Task.Callback callback) {
		if (!taskInfos.containsKey(path)) {
			TaskInfo info = new TaskInfo(url, path, true);
			ArrayList<Object> tags = new ArrayList<Object>();
			tags.add(tag);
			info.setTag(tags);
			taskInfos.put(path, info);
			ThreadManager.getInstance().startTask(info, callback);
		} else {
			@SuppressWarnings("unchecked")
			ArrayList<Object> tags = (ArrayList<Object>) taskInfos.get(path).getTag();
			tags.add(tag);
		}
	}

	
	
	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, TaskInfo> getTaskInfos() {
		return taskInfos;
	}

	public void setTaskInfos(Map<String, TaskInfo> taskInfos) {
		this.taskInfos = taskInfos;
	}

	/**
	 * 是否正在下载
	 */
	public boolean isDownloading(String savePath) {
		// True from startDownload until taskCallback removes the entry on finish or error.
		savePath = savePath + TEMP_SUFFIX;// 内部下载路径带有.tmp后缀
		return taskInfos.containsKey(savePath);
	}

}
