package com.elvedor.android.dialog

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.media.MediaScannerConnection.MediaScannerConnectionClient
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.view.Gravity

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.google.gson.reflect.TypeToken
import com.valmenix.yuanquan.R
import com.welnotix.android.Application
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.FileUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.networkbench.agent.impl.NBSAppAgent
import com.elvedor.android.adapter.PPPosterAdapter
import com.elvedor.android.base.LocalDialogFragment
import com.elvedor.android.base.hasAllPermissions
import com.elvedor.android.bean.PPPosterInfo
import com.elvedor.android.fragment.PPPosterFragment
import com.elvedor.android.manager.PPShareManager
import com.elvedor.android.widget.ZoomOutPageTransformer
import kotlinx.android.synthetic.main.pp_dialog_share_poster.*

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * A bottom-anchored dialog that pages through posters and lets the user share the visible poster's
 * captured bitmap to WeChat, WeChat Moments or QQ, or save it to the DCIM Camera folder. Every
 * action needs both storage permissions. When they are missing, the clicked action stays in type,
 * and starPlatformShare replays it once a permission or settings result comes back.
 */
class PPSharePosterDialog: LocalDialogFragment() {

    /**
     * Target folder for saving to the album: the public DCIM directory plus a Camera subfolder,
     * resolved once when the dialog object is constructed.
     */
    val PATH_APP_ROOT_IMAGE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + File.separator + "Camera"

    /**
     * Nullable so that onDismiss can drop it, which turns later posts through ?. into no-ops. Only
     * scanFile posts to it.
     */
    private var mHandler: Handler? = Handler()
    /**
     * Lazy, so childFragmentManager is not touched while the fragment is being constructed.
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible poster page.
     */
    val mAdapter by lazy { PPPosterAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) }
    val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Every share path needs all of these granted, as checked by hasAllPermissions.
     */
    val readPermission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    // 图片分享平台type，判断是微信，微信朋友圈，QQ
    var type = ""
    /**
     * Registered as a field initializer, so it is in place before the fragment is created. The
     * callback ignores the per-permission result map and re-checks the full set itself. On success
     * it replays the saved action after the same page-bounds check the click handlers use.
     */
    val requestPermission = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        if (requireContext().hasAllPermissions(readPermission)) {
            // Guards against an empty page list. For example, with no posters configured,
            // currentItem is 0 and size is 0, so the flow stops here before shareBitmap tries to
            // cast a page.
            if (mRVPoster.currentItem >= mAdapter.fragments.size) {
                PromptUtils.showToast("生成分享图片失败")
                return@registerForActivityResult
            }
            starPlatformShare()
        } else {
            val permission1 = PermissionUtils.getPermissionLabel(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val permission2 = PermissionUtils.getPermissionLabel(Manifest.permission.READ_EXTERNAL_STORAGE)

            val permissionTip = "我们需要${permission1}和${permission2}权限才能进行${permission1}和${permission2}的开关"

            val denied1 = !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val denied2 = !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)

            if (denied1 || denied2) {
                againShowPermissionDialog(permissionTip)
            } else {
                PromptUtils.showToast(permissionTip)
            }
        }
    }

    /**
     * Runs when the user returns from the app's system settings page. The result code is ignored,
     * and only the current permission state decides between replaying the pending share and
     * showing the tip.
     */
    private val launchStartActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (requireContext().hasAllPermissions(readPermission)) {
            if (mRVPoster.currentItem >= mAdapter.fragments.size) {
                PromptUtils.showToast("生成分享图片失败")
                return@registerForActivityResult
            }
            starPlatformShare()
        } else {
            val permission1 = PermissionUtils.getPermissionLabel(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val permission2 = PermissionUtils.getPermissionLabel(Manifest.permission.READ_EXTERNAL_STORAGE)

            val permissionTip = "我们需要${permission1}和${permission2}权限才能进行${permission1}和${permission2}的开关"
            PromptUtils.showToast(permissionTip)
        }
    }

    /**
     * Click handlers are wired first, then the pager is set up so neighbouring posters show beside
     * the current one, and only then are the pages loaded.
     */
    private fun onInitRV() {
        onInitClick()
        // 初始化rv
        mRVPoster.adapter = mAdapter

        // With clipping off on both the pager and the root, the transformed side pages can draw
        // outside the pager's bounds.
        mRVPoster.clipChildren = false
        mLLRootView.clipChildren = false
        mRVPoster.setPageTransformer(true,ZoomOutPageTransformer())
        // A negative margin of 30% of the screen width pulls neighbouring pages in so they
        // overlap. On a 1080-pixel-wide screen the margin is -324.
        val pageMargin = - (DisplayUtils.getScreenWidth() * 0.3).toInt()
        mRVPoster.pageMargin = pageMargin
        // Keeps up to three pages on each side built, so the overlapping neighbours stay rendered.
        mRVPoster.offscreenPageLimit = 3


        getFlintPoster()
    }

    /**
     * Reads a JSON array of poster strings from the cached properties under "yq_share_poster" and
     * builds one PPPosterFragment per entry. A missing or empty value leaves the pager empty.
     */
    private fun getFlintPoster(){
        val flintPoster = Cache.getProperties()["yq_share_poster"] as String?
        if (flintPoster.isNullOrEmpty()) return
        // Gson needs a TypeToken to keep the ArrayList<String> element type at runtime.
        val type = object : TypeToken<ArrayList<String>>() {}.type
        val posters = JSONUtils.fromJson<ArrayList<String>>(flintPoster, type)
        posters?.forEach {
            val posterInfo = PPPosterInfo()
            posterInfo.pic = it
            // The avatar is set only when the current user info carries a picUrl; otherwise the
            // poster keeps its default avatar.
            UserUtils.getUserInfoResult()?.data_2?.picUrl?.let { picUrl ->
                posterInfo.avatar = picUrl
            }

            // The shared list is not cleared first, so each call adds to the pages already
            // present.
            fragments.add(PPPosterFragment.newInstance(posterInfo))
        }

        mAdapter.replaceFragments(fragments)
    }


    /**
     * Each platform icon stores its action in type before checking permission, so a permission
     * result can replay it. The text labels just forward to their icon's click.
     */
    private fun onInitClick() {

        mIVWeChat.setOnClickListener {
            type = "WeChat"
            if (!checkPermission()) {
                return@setOnClickListener
            }
            if (mRVPoster.currentItem >= mAdapter.fragments.size) {
                PromptUtils.showToast("生成分享图片失败")
                return@setOnClickListener
            }
            // WeChat takes the bitmap directly. The boolean, false here and true for Moments, is
            // the only difference between the two handlers.
            PPShareManager.shareImageToWeChat(shareBitmap, false)
        }
        mTVWeChat.setOnClickListener {
            mIVWeChat.callOnClick()
        }
        // 微信朋友圈
        mIVWeChatFriends.setOnClickListener {
            type = "WeChatFriends"
            if (!checkPermission()) {
                return@setOnClickListener
            }
            if (mRVPoster.currentItem >= mAdapter.fragments.size) {
                PromptUtils.showToast("生成分享图片失败")
                return@setOnClickListener
            }
            PPShareManager.shareImageToWeChat(shareBitmap, true)
        }
        mTVWeChatFriends.setOnClickListener {
            mIVWeChatFriends.callOnClick()
        }
        // QQ
        mIVQQ.setOnClickListener {
            type = "QQ"
            if (!checkPermission()) {
                return@setOnClickListener
            }
            if (mRVPoster.currentItem >= mAdapter.fragments.size) {
                PromptUtils.showToast("生成分享图片失败")
                return@setOnClickListener
            }
            // QQ needs a file rather than a bitmap, so the capture is first written as a JPEG into
            // the app cache directory. Any exception during writing or sharing ends in a generic
            // failure toast.
            try {
                val file = getShareFile(ShowConfig.getCacheDir())
                if (file == null) {
                    PromptUtils.showToast("图片保存失败！")
                    return@setOnClickListener
                }
                PPShareManager.onQQImageShare(requireActivity(), file)
            } catch (e: Exception) {
                PromptUtils.showToast("分享失败")
            }
        }
        mTVQQ.setOnClickListener {
            mIVQQ.callOnClick()
        }
        // 保存图片到相册
        mIVLink.setOnClickListener {
            type = "LOCATION"
            if (!checkPermission()) {
                return@setOnClickListener
            }
            if (mRVPoster.currentItem >= mAdapter.fragments.size) {
                PromptUtils.showToast("生成分享图片失败")
                return@setOnClickListener
            }
            // Saves into DCIM/Camera under a timestamp name, then triggers a gallery rescan so the
            // image appears in album apps.
            val imageFile = getShareFile(PATH_APP_ROOT_IMAGE)
            if (imageFile == null) {
                PromptUtils.showToast("图片保存失败！")
            } else {
                PromptUtils.showToastResource(R.string.photo_already_saved)
                // 刷新图库
                refreshImage(imageFile)
            }
        }
        mTVLink.setOnClickListener {
            mIVLink.callOnClick()
        }
    }

    /**
     * 获取将要分享或者保存的图片
     */
    private fun getShareFile(rootPath: String): File? {
        // A null capture or any write error returns null instead of throwing. Errors are reported
        // to NBSAppAgent together with the target folder.
        try {
            val mBitmap = shareBitmap ?: return null
            // The name comes from currentTimeMillis, for example 1700000000000.jpg, so two saves
            // in the same millisecond would target the same file.
            val file = FileUtils.createFile(rootPath + File.separator + System.currentTimeMillis() + ".jpg")
            BufferedOutputStream(FileOutputStream(file)).use { bos ->
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            // Flushed and closed before returning, so the file is complete when a share target or
            // the media scanner reads it.
            bos.flush()
            bos.close()
            }
            return file
        } catch (e: Exception) {
            NBSAppAgent.reportError("getShareFile",e, mapOf(Pair("rootPath",rootPath)))
            return null
        }

    }


    /**
     * Recomputed on every access: it casts the adapter item at the current page to
     * PPPosterFragment and captures its view again. Callers must first check currentItem against
     * the page count, as every caller here does.
     */
    private val shareBitmap: Bitmap?
        get() {
            val postFragment = mAdapter.getItem(mRVPoster.currentItem) as PPPosterFragment
            return postFragment.captureView()
        }


    /**
     * Returns true only when all storage permissions are already held. Otherwise it launches the
     * system request as a side effect and returns false, so the caller aborts and the
     * requestPermission callback takes over.
     */
    fun checkPermission(): Boolean {
        val checkPermission = requireContext().hasAllPermissions(readPermission).apply {
            if (!this) {
                requestPermission.launch(readPermission)
            }
        }
        return checkPermission
    }

    /**
     * Replays whichever action was last recorded in type. An empty or unrecognised type does
     * nothing.
     */
    private fun starPlatformShare() {
        when (type) {
            "WeChat" -> {
                PPShareManager.shareImageToWeChat(shareBitmap, false)
            }
            "WeChatFriends" -> {
                PPShareManager.shareImageToWeChat(shareBitmap, true)
            }
            "QQ" -> {
                val file = getShareFile(ShowConfig.getCacheDir())
                if (file == null) {
                    PromptUtils.showToast("图片保存失败！")
                    return
                }
                PPShareManager.onQQImageShare(requireActivity(), file)
            }
            "LOCATION" -> {
                val imageFile = getShareFile(PATH_APP_ROOT_IMAGE)
                if (imageFile == null) {
                    PromptUtils.showToast("图片保存失败！")
                    return
                }
                PromptUtils.showToastResource(R.string.photo_already_saved)
                refreshImage(imageFile)
            }
        }
    }

    /**
     * The first action only repeats the tip as a toast. The second opens this app's system details
     * page, and the return from that page lands in launchStartActivity.
     */
    private fun againShowPermissionDialog(tip: String) {
        PPPermissionDialog(requireActivity(), tip, {
            PromptUtils.showToast(tip)
        }) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package-scheme URI tells ACTION_APPLICATION_DETAILS_SETTINGS which app's page to
            // show.
            val uri = Uri.fromParts("package", Application.getInstance().packageName, null)
            intent.data = uri
            launchStartActivity.launch(intent)
        }.show()
    }

    // 这里可实现刷新图库
    private fun refreshImage(file: File) {
        // Any exception is swallowed, so a failed refresh never undoes the saved-photo toast
        // already shown.
        try {
            // On KITKAT and later a single-file scan broadcast is sent; older versions broadcast
            // media-mounted for all external storage. Both paths then also call scanFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                scanIntent.data = Uri.fromFile(file)
                requireContext().sendBroadcast(scanIntent)
            } else {
                requireContext().sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())
                    )
                )
            }
            scanFile(file)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Connects a MediaScannerConnection and, 800 ms later on mHandler, scans the file's parent
     * folder if the connection is up. It disconnects in either case.
     */
    fun scanFile(files: File) {
        val conn = MediaScannerConnection(
            requireContext(), FlintMediaScannerConnectionClient()
        )
        //启动扫描
        conn.connect()
        // If the dialog is dismissed before the 800 ms pass, onDismiss removes this callback, so
        // neither the scan nor the disconnect runs.
        mHandler?.postDelayed({
            if (conn.isConnected())
                conn.scanFile(files.parent, null)
            conn.disconnect()
        }, 800)
    }

    internal class FlintMediaScannerConnectionClient :
        MediaScannerConnectionClient {
        private var scanProgress = 0

        override fun onMediaScannerConnected() {
            scanProgress += 93
        }

        override fun onScanCompleted(path: String, uri: Uri) {
            scanProgress += 22
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears every pending post, including a delayed scan. Nulling the handler makes later
        // scanFile calls post nothing.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }

    /**
     * LocalDialogFragment's setup hook; all pager and click setup starts here.
     */
    override fun onInitFastData() {
        onInitRV()
    }

    override fun getLayoutRes(): Int = R.layout.pp_dialog_share_poster
    override fun getGravity() = Gravity.BOTTOM
}
