/*
 * Sets visiter_count on a LianMaiStatusResult.Detail and reads it back through the matching
 * getter.
 */
package com.welnotix.android.cloudapi.result;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LianMaiStatusResultTest {

    @Test
    public void aDetailReadsBackTheVisitorCountItHolds() {
        LianMaiStatusResult.Detail detail = new LianMaiStatusResult.Detail();
        detail.setVisiter_count(4);

        assertEquals(4, detail.getVisiter_count());
    }
}
