/*
 * Enum of preference IDs for download-manager entries: ID and file name.
 */
package com.welnotix.android.framework.storage.environment;

/**
 * preference id
 */
public enum PreferencesID {
	// 下载管理器中ID
	DOWNLOAD_ID,
	DOWNLOAD_FILE_NAME,
}
