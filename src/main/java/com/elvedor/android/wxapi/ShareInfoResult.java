/*
 * Carries everything needed to share one item (texts, image sources, links, times, a numeric kind
 * and a flag) and can pass between Android components as a Parcelable. The parcel constructor and
 * writeToParcel must keep the same field order. getShareableImagePath turns the local image path
 * into a content URI that WeChat can read when both the installed WeChat and the Android version
 * allow it. Otherwise it returns the plain path.
 */
package com.elvedor.android.wxapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.welnotix.android.framework.base.BaseApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;

public class ShareInfoResult implements Parcelable {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_BOX = 1;
    /**
     * TYPE_STAR has the same value, 0, as TYPE_DEFAULT, so any check against one also matches the
     * other.
     */
    public static final int TYPE_STAR = 0;
    public static final int TYPE_SIGN = 2;
    public static final int TYPE_ACTIVITY = 3;
    public static final int TYPE_USER_UPGRADE = 4;
    public static final int TYPE_MOBILE_LIVE = 11;
    public static final int TYPE_LIVE_START = 6;
    public static final int TYPE_LIVE_END = 7;
    public static final int TYPE_APPLY_LIVE = 8;
    private String title;
    private String subtitle;
    private String summary;
    private String localImagePath;
    private String imageUrl;
    private String linkUrl;
    private String targetUrl;
    private long timestamp;
    private long startTime;
    private long endTime;
    private int shareType;
    /**
     * QQApi reads this for image-only shares: a value of 0 makes it add cflag 1 to the request.
     */
    private int cflag;
    private boolean localFileFlag = false;
    private boolean supportsFileShare = false;

    public ShareInfoResult() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. subtitle, cflag and both
     * boolean flags are not in the parcel, so a copy rebuilt here has their defaults (null, 0 and
     * false).
     */
    public ShareInfoResult(Parcel source) {
        summary = source.readString();
        localImagePath = source.readString();
        imageUrl = source.readString();
        linkUrl = source.readString();
        targetUrl = source.readString();
        timestamp = source.readLong();
        title = source.readString();
        startTime = source.readLong();
        endTime = source.readLong();
        shareType = source.readInt();
    }

    public boolean getSupportsFileShare() {
        return supportsFileShare;
    }

    public void setSupportsFileShare(boolean supportsFileShare) {
        this.supportsFileShare = supportsFileShare;
    }

    public boolean getLocalFileFlag() {
        return localFileFlag;
    }

    public void setLocalFileFlag(boolean localFileFlag) {
        this.localFileFlag = localFileFlag;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    /**
     * When isFileShareSupported holds and a local path is set, wraps the file in a FileProvider
     * content URI under the authority "<package>.fileprovider". It then grants WeChat's package
     * read access through the application context. FileProvider throws IllegalArgumentException if
     * the file lies outside its configured paths. In every other case the raw path is returned
     * unchanged, and it may be null or empty.
     */
    public String getShareableImagePath(Context context, IWXAPI iwxapi) {
        if (isFileShareSupported(iwxapi) && !TextUtils.isEmpty(localImagePath)) {
            File imageFile = new File(localImagePath);
            final String authority = context.getPackageName() + ".fileprovider";
            Uri fileUri = FileProvider.getUriForFile(context, authority, imageFile);
            BaseApplication.getApplication().grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return fileUri.toString();
        }
        return localImagePath;
    }

    /**
     * Both conditions must hold: WeChat must report a high enough API level, and the device must
     * run Android 7.0 (API 24) or later.
     */
    public boolean isFileShareSupported(IWXAPI iwxapi) {
        return supportsWxFileApi(iwxapi) && isAndroidNougatOrLater();
    }

    public boolean supportsWxFileApi(IWXAPI iwxapi) {
        // Compares the API level WeChat reports against a fixed minimum; a lower level gives
        // false.
        return iwxapi.getWXAppSupportAPI() >= 0x27000D00;
    }

    public boolean isAndroidNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getCflag() {
        return cflag;
    }

    public void setCflag(int cflag) {
        this.cflag = cflag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(summary);
        dest.writeString(localImagePath);
        dest.writeString(imageUrl);
        dest.writeString(linkUrl);
        dest.writeString(targetUrl);
        dest.writeLong(timestamp);
        dest.writeString(title);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(shareType);
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a parcel.
     */
    public static final Creator<ShareInfoResult> CREATOR = new Creator<ShareInfoResult>() {

        @Override
        public ShareInfoResult createFromParcel(Parcel source) {
            return new ShareInfoResult(source);
        }

        @Override
        public ShareInfoResult[] newArray(int size) {
            return new ShareInfoResult[size];
        }
    };
}
