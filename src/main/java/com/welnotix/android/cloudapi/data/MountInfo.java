/*
 * Describes a mount: its name, picture, entry text, H5 link, MP4 and SVGA effect URLs, and two
 * flags that turn the VAP effect on for users and for hosts. The static lookup builds an instance
 * by copying fields from the cached mount list, searching items on sale and items no longer sold.
 * Only mMp4Url and the two flags carry JSON key annotations; the other fields are filled by that
 * lookup or by setters.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.framework.storage.cache.Cache;

import java.util.ArrayList;
import java.util.List;

public class MountInfo {
	private String mMountName;
	private String mMountPicUrl;
	private String mEnterInfo;
	private String mH5Url;

    @SerializedName("vap_url")
    private String mMp4Url;

	private String mSVGAUrl;

	public String getmMp4Url() {
		return mMp4Url;
	}

	@SerializedName("enable_vap_img_user")
	private int vapUser;
	@SerializedName("enable_vap_img_anchor")
	private int vapStar;

	/**
	 * True only when the value is exactly 1; 0, 2 or any other value counts as off.
	 */
	public boolean vapUser() {
		return vapUser == 1;
	}

	public boolean vapStar() {
		return vapStar == 1;
	}

	public int getVapStar() {
		return vapStar;
	}

	public void setVapStar(int vapStar) {
		this.vapStar = vapStar;
	}

	public int getVapUser() {
		return vapUser;
	}

	public void setVapUser(int vapUser) {
		this.vapUser = vapUser;
	}

	/**
	 * Returns null when the cache holds no list or no item has this id. Otherwise it returns a new
	 * MountInfo copied from the first match, with on-sale items checked before items no longer
	 * sold.
	 */
	public static MountInfo getMountInfoFromMountId(long id) {
		MountListResult result = Cache.getMountList();
		if (result != null) {
			// A fresh list that merges both cached lists, so one loop covers both and the cached
			// lists are left as they are.
			List<MountListResult.MountItem> mountList = new ArrayList<>();
			mountList.addAll(result.getDataList());
			mountList.addAll(result.getNoSaleDataList());
			for (MountListResult.MountItem mountItem : mountList) {
				// If the same id appears in both lists, the on-sale entry wins because it comes
				// first in the merged list.
				if (mountItem.getId() == id) {
					MountInfo mountInfo = new MountInfo();
					mountInfo.mMountName = mountItem.getName();
					mountInfo.mMountPicUrl = mountItem.getPicUrl();
					mountInfo.mEnterInfo = mountItem.getEnterInfo();
					mountInfo.mH5Url = mountItem.getH5Url();
					mountInfo.mMp4Url = mountItem.getmMp4Url();
					mountInfo.mSVGAUrl = mountItem.getSVGAUrl();
					mountInfo.vapUser = mountItem.getVapUser();
					mountInfo.vapStar = mountItem.getVapStar();
					return mountInfo;
				}
			}

		}
		return null;
	}

	public String getSVGAUrl() {
		return mSVGAUrl;
	}

	public void setSVGAUrl(String SVGAUrl) {
		mSVGAUrl = SVGAUrl;
	}

	public String getMountName() {
		return mMountName;
	}

	public void setMountName(String mountName) {
		this.mMountName = mountName;
	}

	public String getMountPicUrl() {
		return mMountPicUrl;
	}

	public void setMountPicUrl(String mountPicUrl) {
		this.mMountPicUrl = mountPicUrl;
	}

	public String getEnterInfo() {
		return mEnterInfo;
	}

	public void setEnterInfo(String enterInfo) {
		this.mEnterInfo = enterInfo;
	}

	/**
	 * Has no matching setter, so the H5 URL is set only by getMountInfoFromMountId.
	 */
	public String getH5Url() {
		return mH5Url;
	}
}
