/*
 * Listens for incoming IM messages and acts only on CommandMessage payloads, dispatching by
 * command name to handlers that report request-pool sizes, download a patch file, report a patch
 * clear, or find and upload local and Zego logs. Each handler answers the sender through
 * ImHelper.sendCmdMessage, mostly as "cmd_status_reply", so the sender's user id is passed down
 * through every method. Patch downloads go through DownloadManager with one listener held in
 * downloadCallback, which is replaced on each new patch command. Zego log files are copied, the
 * copy is uploaded on a ThreadManager thread, and the copy is then deleted.
 */
package com.welnotix.android.utils

import android.util.Log

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.result.UserEditResult
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.support.im.CmdMsgData
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl
import com.welnotix.android.framework.utils.okhttp.utils.NetWorkUtils
import com.welnotix.android.framework.utils.okhttp.utils.ToolFileUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.SecurityUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.IZegoLogInfoCallback

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.CommandMessage

import java.io.File
import java.net.URL

import org.json.JSONObject

class CmdReceived : RongIMClient.OnReceiveMessageWrapperListener() {

    /**
     * Log tag used by the Zego upload methods.
     */
    val tag = "CmdReceived"

    // Handles remote command messages and replies to the sender; always returns false.
    override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
        val messageContent = message.content

        if (messageContent != null) {
            if (messageContent is CommandMessage) {
                try {
                    // Unknown command names fall through with no reply.
                    when (messageContent.name) {

                        "cmd_online_check" -> {
                            val param = EventParam()
                            MemeReporter.getInstance().addPresetProperties(param)
                            // Reports the current sizes of the request pool and the action pool as
                            // one event string, which is sent back as the "cmd_online" payload.
                            param.event = "tinkerId :9.2.5 网络请求数量: ${IDataPoolHandleImpl.getRequestPool().size}  Action: ${IDataPoolHandleImpl.getActionPool().size}"
                            ImHelper.sendCmdMessage(message.senderUserId, "cmd_online", param.toString())
                        }

                        "CMD_TRY_LOAD_TINKER" -> {
                            val json = JSONObject(messageContent.data)
                            val url = URL(json.optString("url"))
                            // Naming the file by the MD5 of the URL means the same patch URL
                            // always maps to the same file under the tinker cache folder.
                            val filePath = ShowConfig.getCacheDir() + "/tinker/" + SecurityUtils.MD5.md5(url.toString())
                            // Must run before addCallback so that the previous listener is removed
                            // and the new one captures this message's sender.
                            initCallback(message, filePath)
                            DownloadManager.getInstance().addCallback(downloadCallback)
                            DownloadManager.getInstance().startDownload(url.toString(), filePath, "tinker")
                            ImHelper.sendCmdMessage(message.senderUserId, "cmd_status_reply", "收到补丁链接 $url  开始下载....")
                        }

                        "CMD__TINKER_CLEAR" -> {
                            MemeReporter.getInstance().tinekrReport("tinker_info", "补丁清除成功")
                            ImHelper.sendCmdMessage(message.senderUserId, "cmd_status_reply", "清除补丁完成，重启后生效....")
                        }

                        "upload" -> {
                            val data = JSONUtils.fromJson(messageContent.data, CmdMsgData::class.java)
                            if (null != data) {
                                // Values of "log" other than these four are ignored without a
                                // reply.
                                when (data.log) {
                                    "local" -> {
                                        // A missing date skips both the reply and the query.
                                        data.date?.let {
                                            ImHelper.sendCmdMessage(message.senderUserId, "cmd_status_reply", "查找到$it 日志，开始上传...")
                                            queryLog(it, message.senderUserId)
                                        }
                                    }

                                    "zego" -> uploadZegoLog(message.senderUserId)

                                    "cmd_zogo_find" -> findZegoLogs(message.senderUserId)

                                    "cmd_zogo_upload" -> findZegoLogs(message.senderUserId, true)

                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any failure in a branch, such as malformed JSON data or a malformed URL,
                    // ends here, and the full stack trace is sent to the sender.
                    e.printStackTrace()
                    ImHelper.sendCmdMessage(message.senderUserId, "cmd_status_reply", "处理指令发生异常 " + Log.getStackTraceString(e))
                }
            }
        }
        // Returning false for every message, including handled commands, leaves the message to any
        // other processing of received messages.
        return false
    }

    /**
     * Holds at most one listener registered with DownloadManager, so replies for patch downloads
     * go only to the sender of the latest patch command.
     */
    private var downloadCallback: DownloadManager.DownLoadCallback? = null

    // Unregisters any existing download callback and creates a new one for this message.
    private fun initCallback(message: Message, filePath: String) {
        if (downloadCallback != null) {
            DownloadManager.getInstance().removeCallback(downloadCallback)
        }
        downloadCallback = object : DownloadManager.DownLoadCallback {
            override fun onTaskFinished(info: TaskInfo) {
                // Once a download finishes, debug logging is turned on and log lines are prefixed
                // with the sender's id.
                LogUtils.setDebugEnabled(true)
                LogUtils.setLogPrefix(message.senderUserId)
                MemeReporter.getInstance().tinekrReport("tinker_info", "补丁链接获取成功开始下载")
                ImHelper.sendCmdMessage(message.senderUserId, "cmd_status_reply", "下载完成，开始加载补丁...")
            }

            override fun onProgress(key: String, progress: Int?) {
                ImHelper.sendCmdMessage(message.senderUserId, "cmd_status_reply", "下载进度 " + progress)
            }

            override fun onTaskError(info: TaskInfo, e: Task.DownloadError) {
                ImHelper.sendCmdMessage(message.senderUserId, "cmd_status_reply", "下载失败...")
            }
        }
    }

    fun uploadZegoLog(id: String) {
        // The result callback is registered only when a live room exists, but uploadLog is still
        // called when it does not, and then no result reply is sent.
        ZegoApiManager.getInstance().liveRoom?.let {
            it.setZegoLogInfoCallback(object : IZegoLogInfoCallback {
                override fun onLogWillOverwrite() {
                }

                override fun onLogUploadResult(err_code: Int) {
                    LogUtils.d(tag, "收到上传结果 code = $err_code")
                    ImHelper.sendCmdMessage(id, "cmd_status_reply", "日志上传成功... code: $err_code")
                    // Unregisters itself after the first result, so later uploads need a new call
                    // to this method.
                    ZegoApiManager.getInstance().liveRoom?.setZegoLogInfoCallback(null)
                }
            })
        }
        ZegoLiveRoom.uploadLog()
        LogUtils.d(tag, "开始上传log")
        ImHelper.sendCmdMessage(id, "cmd_status_reply", ZegoPreference.getInstance().prefix + "收到查询zego指令，请稍后...")
    }

    /**
     * Sends one reply per file in the app's external files folder whose name contains "zegoavlog";
     * if the application or folder is null, only the first reply is sent.
     */
    fun findZegoLogs(id: String, upload: Boolean = false) {
        ImHelper.sendCmdMessage(id, "cmd_status_reply", ZegoPreference.getInstance().prefix + "收到查询zego指令，请稍后...")
        val application = BaseApplication.getApplication()
        val dir = application?.getExternalFilesDir(null)
        dir?.listFiles()?.forEach {
            if (it.name.contains("zegoavlog")) {
                ImHelper.sendCmdMessage(id, "cmd_status_reply", "查找到" + it.name + " 大小：" + NetWorkUtils.formatSize(it.length()))
                if (upload) {
                    // Each matching file starts its own background upload, so replies from several
                    // files can arrive in any order.
                    uploadLogAsync(it.absolutePath, id)
                }
            }
        }
    }

    fun queryLog(date: String, id: String) {
        // Collecting and sending the logs for the given date is left entirely to LogUtils, with
        // the sender id passed along.
        LogUtils.uploadLogsByDate(date,id)
    }

    private fun reportLogPath(path: String) {
        val param = EventParam()
        param.event = "log"
        param.event_type = "log_path"
        param.content = path
        MemeReporter.getInstance().reportInfo(param)
    }

    private fun uploadLogAsync(path: String, id: String) {
        ImHelper.sendCmdMessage(id, "cmd_status_reply", "zego日志$path 开始上传....")
        // Passes this instance as owner so that the worker thread can call the private
        // reportLogPath.
        ThreadManager.getInstance().execute(Runnable { uploadLogFile(path, this, id) })
    }

    private fun uploadLogFile(path: String, owner: CmdReceived, id: String) {
        // Replaces every occurrence in the whole path, so "/files/zegoavlog1.txt" becomes
        // "/files/memeup1.txt"; the upload uses this copy, not the original file.
        val newPath = path.replace("zegoavlog", "memeup")
        ToolFileUtils.copy(File(path), File(newPath))
        // Uploads with the current access token and type=13; if no connection is returned, no
        // reply is sent but the copy is still deleted.
        val conn = HttpRequest.uploadFile(APIConfig.getMainApiUrl() + "/qiniu/upload_pic?access_token=" + UserUtils.getAccessToken() + "&type=13", newPath)
        conn?.let {
            try {
                val jsonStr = StringUtils.streamToString(conn.stream)
                val result = JSONUtils.fromJson(jsonStr, UserEditResult::class.java)
                // A failure while reading the stream or parsing the response goes to the catch
                // below and produces a failure reply.
                val logPath = result.getmData().getPic_url()
                owner.reportLogPath("zego地址= $logPath")
                ImHelper.sendCmdMessage(id, "cmd_status_reply", "zego日志$path 上传路径： $logPath")
            } catch (e: Exception) {
                e.printStackTrace()
                ImHelper.sendCmdMessage(id, "cmd_status_reply", "zego日志$path 发生异常 传输失败....")
            }
        }
        // Runs after success or failure so that the copied file never stays on disk once the
        // upload is done.
        File(newPath).delete()
    }
}
