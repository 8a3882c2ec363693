/*
 * Parses the text Alipay's PayTask.pay returns, "resultStatus={9000};memo={..};result={..}",
 * into its three parts.
 */
package com.welnotix.android.pay_platform.alipay;

import android.text.TextUtils;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Empty or null input leaves all three fields null. Each ';'-separated part is matched by its
     * leading key.
     */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
            // A "resultStatus" part also passes this test, but getValue returns null for it
            // because it does not start with "result={".
            if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    /**
     * Takes the text between "key={" and the last '}', so braces inside the value survive:
     * "result={{"a":1}}" gives {"a":1}. With no '}' after the prefix the value is "".
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        if (!content.startsWith(prefix)) {
            return null;
        }
        int end = content.lastIndexOf("}");
        return end < prefix.length() ? "" : content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Fields never set print as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
