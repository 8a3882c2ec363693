/*
 * Gson-mapped, serializable city entry holding the city name and the names of its areas as plain
 * strings; the setters keep the references they are passed.
 */
package com.welnotix.android.activity.mobile.show;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CityListBean implements Serializable{
    /**
     * name : 名称
     * area : ["area"]  地区列表[]
     */

    @SerializedName("name")
    private String name;
    /**
     * Filled from a JSON array of strings under the area key.
     */
    @SerializedName("area")
    private List<String> area;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getArea() {
        return area;
    }

    public void setArea(List<String> area) {
        this.area = area;
    }
}
