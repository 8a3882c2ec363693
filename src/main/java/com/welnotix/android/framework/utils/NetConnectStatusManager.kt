/*
 * Watches network connectivity and forwards events to registered listeners. initNet uses a
 * NetworkCallback on API 21 and above, and a CONNECTIVITY_ACTION broadcast receiver below that.
 * Both paths end in dispatchAvailable, dispatchLost and dispatchCapabilities, which walk the
 * shared listener list. release clears the listeners and unregisters whichever mechanism initNet
 * installed, so it must come after initNet. The object also keeps the app's package info and the
 * latest upload and download traffic strings that callers set.
 */
package com.welnotix.android.framework.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 网络连接管理
 */
object NetConnectStatusManager {

    /** Callers reach the object as getInstance() or instance. */
    @JvmStatic
    fun getInstance(): NetConnectStatusManager = this

    @get:JvmName("instance")
    val instance: NetConnectStatusManager get() = this

    private const val TAG = "NetConnectStatusManager"

    /**
     * Filled lazily by getConnectivityManager. If the lookup throws, this stays null, every ?.
     * call on it does nothing, and the next call tries the lookup again.
     */
    private var connectivityManager: ConnectivityManager? = null

    private var appPackageInfo: PackageInfo? = null

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    // 老版本 使用广播
    private val connectionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The nullable equals returns false when the intent or its action is null.
            if (intent?.action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                val info = getConnectivityManager()?.activeNetworkInfo
                if (info == null) {
                    LogUtils.logInfo(TAG, "广播监听：网络已断开")
                    dispatchLost()
                }
                info?.let {
                    // A connected network dispatches onAvailable first and then its type, while a
                    // disconnected one dispatches only onLost. When there is no active network
                    // info, only onLost is dispatched.
                    if (it.isConnected) {
                        LogUtils.logInfo(TAG, "广播监听：网络已连接")
                        dispatchAvailable()
                        // Ethernet and any other legacy type map to OTHER here. The callback path
                        // below reports ethernet as MOBILE.
                        when (it.type) {
                            ConnectivityManager.TYPE_MOBILE -> {
                                dispatchCapabilities(NetConnectType.MOBILE)
                            }

                            ConnectivityManager.TYPE_WIFI -> {
                                dispatchCapabilities(NetConnectType.WIFI) // wifi
                            }
                            else -> {
                                dispatchCapabilities(NetConnectType.OTHER)
                            }
                        }
                    } else {
                        LogUtils.logInfo(TAG, "广播监听：网络已断开")
                        dispatchLost()
                    }
                }
            }
        }
    }

    private fun getConnectivityManager(): ConnectivityManager? {
        if (connectivityManager == null) {
            try {
                connectivityManager =
                    BaseApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            } catch (e: Exception) {
            }
        }
        return connectivityManager
    }

    fun initNet() {

        val context = BaseApplication.getApplication()

        // 获取app 包信息
        appPackageInfo = getPackageInfo2(context)

        // api 是否大于21 使用networkCallback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.networkCallback = object : ConnectivityManager.NetworkCallback() {
                private val networks = HashSet<Network>()

                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    networks.add(network)
                    LogUtils.logInfo(TAG, "网络已连接")
                    dispatchAvailable()
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    LogUtils.logInfo(TAG, "网络已断开")
                    networks.remove(network)
                    if (networks.isEmpty()) dispatchLost()
                }

                override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    LogUtils.logInfo(TAG, "网络连接改变")
                    // Only validated networks report a type, so capability changes on an
                    // unvalidated network reach no listener. Wi-Fi or Wi-Fi Aware map to WIFI,
                    // cellular or ethernet map to MOBILE, and anything else maps to OTHER.
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                        ) {
                            dispatchCapabilities(NetConnectType.WIFI)
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            dispatchCapabilities(NetConnectType.MOBILE)
                        } else {
                            dispatchCapabilities(NetConnectType.OTHER)
                        }
                    }
                }
            }

            // 添加回调
            networkCallback?.let {
                // The request adds no filters of its own. Callbacks arrive per matching network,
                // so onLost for one network can fire while another is still connected; only the
                // loss of the last available network reaches the listeners.
                val builder: NetworkRequest.Builder = NetworkRequest.Builder()
                val request: NetworkRequest = builder.build()
                getConnectivityManager()?.registerNetworkCallback(request, it)
            }

        } else { // 使用老式 广播
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            // Registered on the application context, which is the same context release unregisters
            // from.
            BaseApplication.getApplication().registerReceiver(connectionReceiver, filter)
        }
    }

    /**
     * Listeners are cleared before unregistering, so nothing is delivered once this starts. Below
     * API 21, the receiver must have been registered by initNet, because the platform throws when
     * unregistering an unknown receiver.
     */
    fun release() {
        listeners.clear()
        // 清除 回调和广播接收器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback?.let {
                getConnectivityManager()?.unregisterNetworkCallback(it)
            }
        } else {
            BaseApplication.getApplication().unregisterReceiver(connectionReceiver)
        }
    }

    /**
     * Dispatch iterates a snapshot of this copy-on-write list, so a listener may add or remove
     * itself inside a callback without breaking the loop.
     */
    private val listeners = CopyOnWriteArrayList<OnNetListener>()

    // 网络连接状态回调监听
    interface OnNetListener {
        // 网络连接
        fun onAvailable()

        // 网络断开
        fun onLost()

        // 网络连接类型 改变
        fun onCapabilitiesChanged(type: NetConnectType)
    }

    // 网络连接类型
    enum class NetConnectType {
        WIFI, // wifi
        MOBILE,
        OTHER
    }

    fun addListener(onNetListener: OnNetListener) {
        // An already-registered listener is ignored, so each listener gets every event once.
        if (!listeners.contains(onNetListener)) listeners.add(onNetListener)
    }

    fun removeListener(onNetListener: OnNetListener) {
        if (listeners.contains(onNetListener)) listeners.remove(onNetListener)
    }


    private fun dispatchAvailable() {
        // Listeners run synchronously on whichever thread delivered the system callback or
        // broadcast. There is no thread switch here.
        listeners.forEach {
            it.onAvailable()
        }
    }

    private fun dispatchLost() {
        listeners.forEach {
            it.onLost()
        }
    }

    private fun dispatchCapabilities(type: NetConnectType) {
        listeners.forEach {
            it.onCapabilitiesChanged(type)
        }
    }

    /**
     * Looks up this app's own package with flags 0, and returns null on NameNotFoundException.
     */
    fun getPackageInfo2(context: Context): PackageInfo? {
        try {
            val manager: PackageManager = context.applicationContext.packageManager
            return manager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return null
    }

    // 下行流量单位kb 上行流量单位kb
    @Volatile
    var downloadKb = "0"
        private set

    @Volatile
    var uploadKb = "0"
        private set

    /**
     * Each field is volatile on its own, so a reader that runs between the two writes can see the
     * new download value paired with the previous upload value.
     */
    fun setSpeedKb(downloadKb: String, uploadKb: String) {
        this.downloadKb = downloadKb
        this.uploadKb = uploadKb
    }

}
