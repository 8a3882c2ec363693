/*
 * Credentials for uploading a photo to the file store: the upload policy and its signature.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

/**
 * Response of the upload-token request; Gson fills the nested Data from the JSON object under
 * data.
 */
public class UploadTokenResult extends BaseResult {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        // A response without a data object gets an empty Data, so callers can chain getPolicy or
        // getSignature without a null check; both then return null.
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Filled from the JSON keys named in the annotations.
         */
        @SerializedName("policy")
        private String policy;
        @SerializedName("signature")
        private String signature;

        public String getPolicy() {
            return policy;
        }

        public String getSignature() {
            return signature;
        }
    }
}
