/*
 * Parses a rank answer with JSONUtils.fromJson into RankSpendResult and checks that the first data
 * entry's nick_name field comes back through getNickName.
 */
package com.welnotix.android.cloudapi.result;

import static org.junit.Assert.assertEquals;

import com.welnotix.android.sdk.lib.util.JSONUtils;

import org.junit.Test;

public class RankSpendResultTest {

    @Test
    public void aRankAnswerIsReadAsTheRequestReadsIt() {
        RankSpendResult result = JSONUtils.fromJson("{\"code\":1,\"data\":[{\"_id\":7,\"nick_name\":\"Ann\"}],\"audience\":{\"count\":1}}", RankSpendResult.class);

        assertEquals("Ann", result.getDataList().get(0).getNickName());
    }
}
