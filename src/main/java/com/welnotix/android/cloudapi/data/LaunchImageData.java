/*
 * Holds one launch-image entry as Gson reads it from JSON, mapping the short server keys onto
 * readable fields. The server sends a display window from stime to etime, a picture URL, an
 * optional web link and title, a sort order, and a goto type/value pair. localPath has no key
 * annotation and is filled in on the device after the picture is stored, through the chaining
 * setter. The class implements Serializable, so the whole entry can be persisted or passed between
 * components.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LaunchImageData implements Serializable{
    /**
     * Fixed serialization id, so copies written earlier can still be read after the fields change
     * compatibly.
     */
    private static final long serialVersionUID = -6590773936667817610L;
    @SerializedName("_id")
    private long id;
    @SerializedName("stime")
    private long startTimeStamp;
    @SerializedName("etime")
    private long endTimeStamp;
    @SerializedName("pic_url")
    private String picUrl;
    private String localPath;
    @SerializedName("web_url")
    private String webUrl;
    @SerializedName("title")
    private String title;
    @SerializedName("order")
    private int order;
    @SerializedName("goto_type")
    private long gotoType;
    @SerializedName("goto_val")
    private String gotoVal;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getTitle() {
        // Returns "" instead of null, so callers can show or compare the title without a null
        // check.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }



	public String getGotoVal() {
		// Like getTitle, returns "" for a missing goto_val, so a value that is absent and one that
		// is empty look the same to callers.
		return gotoVal == null ? "" : gotoVal;
	}

	public long getGotoType() {
		return gotoType;
	}

	public String getLocalPath() {
		return localPath;
	}

	/**
	 * Returns this, so a call can chain it, e.g. list.add(data.setLocalPath(path)).
	 */
	public LaunchImageData setLocalPath(String localPath) {
		this.localPath = localPath;
		return this;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so a null title or gotoVal shows as null here even though the
		// getters return "".
		return "LaunchImageData{" +
				"id=" + id +
				", startTimeStamp=" + startTimeStamp +
				", endTimeStamp=" + endTimeStamp +
				", picUrl='" + picUrl + '\'' +
				", localPath='" + localPath + '\'' +
				", webUrl='" + webUrl + '\'' +
				", title='" + title + '\'' +
				", order=" + order +
				", gotoType=" + gotoType +
				", gotoVal='" + gotoVal + '\'' +
				'}';
	}
}
