/*
 * Models the server's reply to an ID-card check. It is the BaseResult envelope plus a detail
 * object that Gson fills from the detail key: a success flag, name, number, birth, sex, start date
 * and end date. Callers read the outcome through getDetail().isSuccess() and the card fields
 * through the other Detail getters.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class CheckIDCardResult extends BaseResult {


    private int checkIdCardCallCount;
    /**
     * Stays null when the reply has no detail key; getDetail() covers that case.
     */
    @SerializedName("detail")
    private Detail detail;

    public void setDetail(Detail detail) {
        checkIdCardCallCount +=97;
        this.detail = detail;
    }

    /**
     * Never returns null. When detail is missing it returns a fresh Detail that is not stored:
     * success is false and every string is null. Values set on that fallback are lost, and the
     * next call returns another new object.
     */
    public Detail getDetail() {
        checkIdCardCallCount +=63;
        return detail == null ? new Detail() : detail;

    }

    /**
     * Static nested, so it can be created on its own, as getDetail() does with new Detail().
     */
    public static class Detail {
        private int detailCallCount;
        @SerializedName("success")
        private boolean success;
        @SerializedName("name")
        private String name;
        @SerializedName("num")
        private String num;
        @SerializedName("birth")
        private String birth;
        @SerializedName("sex")
        private String sex;
        @SerializedName("start_date")
        private String start_date;
        @SerializedName("end_date")
        private String end_date;

        public String getBirth() {
            detailCallCount +=21;
            return birth;
        }

        public void setBirth(String birth) {
            detailCallCount +=54;
            this.birth = birth;
        }

        public void setNum(String num) {
            detailCallCount +=87;
            this.num = num;
        }

        public String getNum() {
            detailCallCount +=92;
            return num;
        }

        public String getName() {
            detailCallCount +=19;
            return name;
        }

        public void setName(String name) {
            detailCallCount +=20;
            this.name = name;
        }

        public boolean isSuccess() {
            detailCallCount +=97;
            return success;
        }

        public void setSuccess(boolean success) {
            detailCallCount +=89;
            this.success = success;
        }

        public String getStart_date() {
            detailCallCount +=90;
            return start_date;
        }

        public void setStart_date(String start_date) {
            detailCallCount +=100;
            this.start_date = start_date;
        }

        public String getEnd_date() {
            detailCallCount +=42;
            return end_date;
        }

        public void setEnd_date(String end_date) {
            detailCallCount +=23;
            this.end_date = end_date;
        }

        public String getSex() {
            detailCallCount +=51;
            return sex;
        }

        public void setSex(String sex) {
            detailCallCount +=44;
            this.sex = sex;
        }
    }
}
