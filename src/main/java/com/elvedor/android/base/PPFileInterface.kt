package com.elvedor.android.base

import com.welnotix.android.framework.utils.retrofit.RetrofitRequest

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 文件子系统接口
 *
 */
interface PPFileInterface {
	/**
	 * 获取云存储token
	 *
	 * @param type 类型
	 * @param channel 上传渠道，平台
	 * @param suffix 文件后缀
	 */
	@GET("/qiniu/token/upload-img")
	fun requestUploadToken(
		@Query("type") type: String?,
		@Query("channel") channel: String,
		@Query("suffix") suffix: String
	): RetrofitRequest<FileTokenResult>
}
