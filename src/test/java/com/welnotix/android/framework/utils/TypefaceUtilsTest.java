/*
 * formatNumber is checked on zero, one- and two-digit and negative values, each expected to come
 * back as its plain decimal text.
 */
package com.welnotix.android.framework.utils;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TypefaceUtilsTest {

    @Test
    public void formatNumber_readsDigitStringsAndPassesLongerNumbersThrough() {
        // only the context formatNumber reads is set
        ReflectionHelpers.setStaticField(TypefaceUtils.class, "appContext", ApplicationProvider.getApplicationContext());
        assertEquals("0", TypefaceUtils.formatNumber(0));
        assertEquals("7", TypefaceUtils.formatNumber(7));
        assertEquals("12", TypefaceUtils.formatNumber(12));
        // For a negative value, the minus sign stays in front of the digit.
        assertEquals("-5", TypefaceUtils.formatNumber(-5));
    }
}
