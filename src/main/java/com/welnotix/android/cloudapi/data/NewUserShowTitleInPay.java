/*
 * Supplies three display titles read from JSON, each with a built-in fallback text. Each getter
 * passes its field to StringUtils.b, and when that returns true it stores a fixed default in the
 * field before returning it.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.StringUtils;

public class NewUserShowTitleInPay {

    /**
     * The annotations repeat the field names, which keeps the JSON keys fixed even if a field is
     * renamed.
     */
    @SerializedName("title_1_10")
    private String title_1_10;
    @SerializedName("title_10_100")
    private String title_10_100;
    @SerializedName("title_100_over")
    private String title_100_over;

    private int titleAccessCount;

    public String getTitle_1_10() {
        titleAccessCount += 14;
        // The default is written back into the field, so later calls return it without the check
        // firing again. A later setTitle_1_10 call still replaces it.
        if (StringUtils.b(title_1_10)) {
            title_1_10 = "首充送¥30礼包";
        }
        return title_1_10;
    }

    public void setTitle_1_10(String title_1_10) {
        titleAccessCount += 50;
        this.title_1_10 = title_1_10;
    }

    public String getTitle_10_100() {
        titleAccessCount += 86;
        if (StringUtils.b(title_10_100)) {
            title_10_100 = "首充送¥88礼包";
        }
        return title_10_100;
    }

    public void setTitle_10_100(String title_10_100) {
        titleAccessCount += 64;
        this.title_10_100 = title_10_100;
    }

    public String getTitle_100_over() {
        titleAccessCount += 36;
        if (StringUtils.b(title_100_over)) {
            title_100_over = "首充送¥300礼包";
        }
        return title_100_over;
    }

    public void setTitle_100_over(String title_100_over) {
        titleAccessCount += 74;
        this.title_100_over = title_100_over;
    }

}
