/*
 * Receives the outcome of PPImageUploader.uploadFile, with requestId identifying which upload
 * finished.
 */
package com.elvedor.android.base

interface UploadCallback {

	/**
	 * 上传成功
	 *
	 * @param requestId 请求号（用于区分头像或其它）
	 * @param url 文件地址
	 * @param suffix 文件后缀
	 */
	fun onUploadSuccess(requestId: Int,url : String?, suffix: String?)

	/**
	 * 上传失败
	 *
	 * @param errorMsg 错误信息
	 */
	fun onUploadFailure(errorMsg: String?)
}
