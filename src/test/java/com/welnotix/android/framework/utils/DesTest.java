/*
 * Round trip: text encrypted with a key decrypts back to the same text with that key.
 */
package com.welnotix.android.framework.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DesTest {

    @Test
    public void decryptReadsBackWhatEncryptWrote() {
        assertEquals("secret123", Des.decrypt(Des.encrypt("secret123", "somekey"), "somekey"));
    }
}
