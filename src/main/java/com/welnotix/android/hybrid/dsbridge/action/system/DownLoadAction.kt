/*
 * Saves an image that the web page asks for, either from an inline base64 data URI or by
 * downloading a URL. The fileType entry picks the path, filename names the saved image, and the
 * successToast or errorToast text reports the result. The URL path downloads into ImageSaveUtil's
 * save directory, then the finish callback decodes that file, saves it through ImageSaveUtil and
 * deletes the download. The CallData comes back unchanged, so the outcome shows only in toasts.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.utils.ImageSaveUtil
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import java.io.File

class DownLoadAction : BaseAction {
    override fun getActionName(): String {
        return "system.download"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val params = callData.data as LinkedTreeMap<String, String>
        val fireType = params["fileType"]
        val url = params["file"]
        val fileName = params["filename"]
        val errorToast = params["errorToast"]
        val successToast = params["successToast"]
        if (fireType == "base64") {
            // Strip the data-URI prefix so only the base64 payload is decoded
            val proUrl: String?
            if (url?.startsWith("data:image/jpeg;base64,") == true) {
                proUrl = url?.replace("data:image/jpeg;base64,", "");
            } else if (url?.startsWith("data:image/png;base64,") == true) {
                proUrl = url?.replace("data:image/png;base64,", "");
            } else {
                // Any other prefix gives an empty payload to decode; when no bitmap results, the
                // error toast is shown.
                proUrl = ""
            }
            val map = BitmapUtils.base64ToBitmap(proUrl)
            if (map != null) {
                ImageSaveUtil.saveBitmap(map, fileName, BaseApplication.getApplication(), true)
                PromptUtils.showToast(successToast)
            } else {
                PromptUtils.showToast(errorToast)
            }
        } else if (fireType == "url") {
            // Both paths are made canonical so that ".." segments or links in filename collapse
            // before the check; for example, filename "../x.jpg" resolves outside the save
            // directory and is refused.
            val saveDir = File(ImageSaveUtil.getSaveDir() + File.separator).canonicalFile
            val savePath = ImageSaveUtil.getSaveDir() + File.separator + fileName
            if (!isInsideDir(saveDir, File(savePath).canonicalFile)) {
                PromptUtils.showToast(errorToast)
                return callData
            }
            // The download runs asynchronously, so call returns before either callback fires.
            DownloadManager.getInstance().startDownloadWithCallback(url, savePath, null,
                object : Task.Callback() {
                    override fun onFinished(taskInfo: TaskInfo) {
                        super.onFinished(taskInfo)
                        // The task entry keyed by savePath is removed from the manager's map on
                        // both finish and error.
                        DownloadManager.getInstance().getTaskInfos().remove(savePath)
                        // The success toast only when the download decoded and was saved.
                        val saved = ImageSaveUtil.saveBitmap(
                            NBSBitmapFactoryInstrumentation.decodeFile(savePath),
                            fileName,
                            BaseApplication.getApplication(),
                            true
                        )
                        // The downloaded file is deleted only after its decoded bitmap has been
                        // handed to saveBitmap.
                        val f = File(savePath)
                        if (f.exists()) {
                            f.delete()
                        }
                        PromptUtils.showToast(if (saved != null) successToast else errorToast)
                    }

                    override fun onError(
                        taskInfo: TaskInfo,
                        error: Task.DownloadError?
                    ) {
                        super.onError(taskInfo, error)
                        DownloadManager.getInstance().getTaskInfos().remove(savePath)
                        PromptUtils.showToast(errorToast)
                    }
                })
        }
        // A fileType other than base64 or url does nothing.
        return callData
    }

    /**
     * Walks up target's ancestors and returns true only if one equals base, so base itself does
     * not count; for example, with base /a, /a/b.jpg passes and /a fails. File equality compares
     * paths, so both arguments must already be canonical.
     */
    private fun isInsideDir(base: File, target: File): Boolean {
        var parent = target.parentFile
        while (parent != null) {
            if (parent == base) {
                return true
            }
            parent = parent.parentFile
        }
        return false
    }
}
