package com.welnotix.android.sdk.lib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Query rewriting keeps the other parameters as they were. */
public class UrlUtilsTest {

    @Test
    public void removeParamKeepsEncodedValuesOfTheOtherParams() {
        assertEquals("http://h/p?q=a+b&r=x%2Fy",
                UrlUtils.removeParam("http://h/p?q=a+b&access_token=t&r=x%2Fy", "access_token"));
    }
}
