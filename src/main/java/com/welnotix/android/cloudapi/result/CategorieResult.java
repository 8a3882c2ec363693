/*
 * Category list response. The "items" array maps into CategorieEntity objects, whose unannotated
 * fields bind to JSON keys of the same names (id, name, img_url, order).
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class CategorieResult extends BaseResult{

    /**
     * 分类实体
     */
    public static class CategorieEntity implements Serializable {

        /**
         * A plain field name acts as the JSON key, so renaming any of these fields changes what
         * Gson reads.
         */
        private long id;
        private String name;
        private String img_url;
        private long order;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public long getOrder() {
            return order;
        }

        public void setOrder(long order) {
            this.order = order;
        }
    }

    /**
     * Public and possibly null when "items" is absent. getData returns it without a null check.
     */
    @SerializedName("items")
    public List<CategorieEntity> data;

    public List<CategorieEntity> getData() {
        return data;
    }

    public void setData(List<CategorieEntity> data) {
        this.data = data;
    }
}
