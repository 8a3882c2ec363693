/*
 * Holds an app-update response that Gson fills by matching JSON keys to the snake_case field
 * names, because no field carries @SerializedName. Callers read the close and force flags, version
 * code, channel and download url straight from the fields. getDesc never returns null: when the
 * response had no desc it builds an empty DescBean, whose title and items stay null.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class UpdateAppResult extends BaseResult {
    private boolean closeable;
    private boolean force_update;
    private int version_code;
    private String channel;
    private String apk_url;
    private DescBean desc;

    public boolean isCloseable() {
        return closeable;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public boolean isForce_update() {
        return force_update;
    }

    public void setForce_update(boolean force_update) {
        this.force_update = force_update;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public DescBean getDesc() {
        // Creates the empty DescBean once and stores it, so later calls return the same object;
        // after setDesc(null) the next read creates a fresh one.
        if (desc == null) {
            desc = new DescBean();
        }
        return desc;
    }

    public void setDesc(DescBean desc) {
        this.desc = desc;
    }

    public static class DescBean {
        private String title;
        private List<String> items;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getItems() {
            return items;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }
    }
}
