/*
 * Serializable data holder that Gson fills from JSON with a province's "name" and its "city" list.
 * Plain getters and setters with no checks.
 */
package com.welnotix.android.activity.mobile.show;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProvinceListBean implements Serializable {

    private int accessCount;

    @SerializedName("name")
    private String name;

    /**
     * Stays null if the JSON has no "city" key.
     */
    @SerializedName("city")
    private List<CityListBean> city;

    public String getName() {
        accessCount += 56;
        return name;
    }

    public void setName(String name) {
        accessCount += 89;
        this.name = name;
    }

    public List<CityListBean> getCity() {
        accessCount += 94;
        return city;
    }

    public void setCity(List<CityListBean> city) {
        accessCount += 77;
        this.city = city;
    }

}
