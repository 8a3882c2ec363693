/*
 * Holds invite entries whose Data items are Gson-mapped and can stand in as GiftUserInterface
 * users. The result also carries two client-side settings: a connection mode string and a
 * sub-helper type. toString renders both the result and each Data through JSONUtils.a.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.GiftUserInterface;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import java.io.Serializable;

public class LianMaiInviteResult extends DataListResult<LianMaiInviteResult.Data> {
    private static final long serialVersionUID = 3805223337923005402L;
    /**
     * The only mode values named in this class. The setter still accepts any string, so equality
     * checks against these constants fail for other values.
     */
    public static final String FREEDOM_MODE = "freedom";
    public static final String PK_MODE = "pk";
    private String mLianmaiMode = PK_MODE;
    /**
     * Starts at 0. The setter stores any int unchecked, so values other than 0 and 1 are possible.
     */
    private int subHelperType = 0; // 0 星颜  1 星声

    public void setmLianmaiMode(String mLianmaiMode) {
        this.mLianmaiMode = mLianmaiMode;
    }

    public void setSubHelperType(int subHelperType) {
        this.subHelperType = subHelperType;
    }

    public String getmLianmaiMode() {
        return mLianmaiMode;
    }

    public int getSubHelperType() {
        return subHelperType;
    }

    /**
     * Implementing GiftUserInterface lets an invite entry be passed wherever that interface is
     * expected. The picture, name and user-id methods read pic_url, nick_name and star_id.
     */
    public static class Data implements GiftUserInterface, Serializable {

        @SerializedName("invite_id")
        private long invite_id;
        @SerializedName("lian_mai_id")
        private String lian_mai_id;
        @SerializedName("nick_name")
        private String nick_name;
        @SerializedName("star_id")
        private long star_id;
        @SerializedName("pic_url")
        private String pic_url;
        @SerializedName("status")
        private int status; // 1 申请被拒绝 2 申请中 3 等待
        @SerializedName("updated_at")
        private long updated_at;
        /**
         * An int count; 0 when "timing_pk_total" is missing.
         */
        @SerializedName("timing_pk_total")
        private int timing_pk_total; // 定时PK支持总数

        public int getTiming_pk_total() {
            return timing_pk_total;
        }

        public void setTiming_pk_total(int timing_pk_total) {
            this.timing_pk_total = timing_pk_total;
        }

        public String getLian_mai_id() {
            return lian_mai_id;
        }

        public void setLian_mai_id(String lian_mai_id) {
            this.lian_mai_id = lian_mai_id;
        }

        public long getInvite_id() {
            return invite_id;
        }

        public void setInvite_id(long invite_id) {
            this.invite_id = invite_id;
        }

        public long getStar_id() {
            return star_id;
        }

        public void setStar_id(long star_id) {
            this.star_id = star_id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(long updated_at) {
            this.updated_at = updated_at;
        }

        /**
         * Returns whatever JSONUtils.a produces for this Data object.
         */
        @Override
        public String toString() {
            return JSONUtils.a(this);
        }

        @Override
        public String getGiftUserPicUrl() {
            return pic_url;
        }

        @Override
        public String getGiftUserNickName() {
            return nick_name;
        }

        @Override
        public long getGiftUserId() {
            return star_id;
        }

        /**
         * The seat is fixed at 0, and setGiftSeat discards its argument, so setting a seat never
         * changes what getGiftSeat returns.
         */
        @Override
        public int getGiftSeat() {
            return 0;
        }

        @Override
        public void setGiftSeat(int index) {

        }

        /**
         * An invite entry is never reported as host.
         */
        @Override
        public boolean isHost() {
            return false;
        }

        /**
         * Always false, and setChecked below stores nothing, so selection state for these entries
         * must be kept outside this object.
         */
        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public void setChecked(boolean checked) {

        }
    }

    /**
     * Returns whatever JSONUtils.a produces for the whole result, including the two client-side
     * settings.
     */
    @Override
    public String toString() {
        return JSONUtils.a(this);
    }
}
