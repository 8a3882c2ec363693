/*
 * Gson-mapped, serializable holder for the province list of an area response; the setter stores
 * the given list reference, so callers share that same list.
 */
package com.welnotix.android.activity.mobile.show;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AllAreaBean implements Serializable{
    /**
     * province : 省份列表
     */
    @SerializedName("province")
    private List<ProvinceListBean> province;

    public List<ProvinceListBean> getProvince() {
        return province;
    }

    public void setProvince(List<ProvinceListBean> province) {
        this.province = province;
    }
}
