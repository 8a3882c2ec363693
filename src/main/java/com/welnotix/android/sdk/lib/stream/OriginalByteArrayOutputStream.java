/*
 * Exposes the internal buffer of a ByteArrayOutputStream so written bytes can be read without
 * copying.
 */
package com.welnotix.android.sdk.lib.stream;

import java.io.ByteArrayOutputStream;

/**
 * 原始内容ByteArrayOutputStream
 */
public class OriginalByteArrayOutputStream extends ByteArrayOutputStream {

    private int callCount;

    public OriginalByteArrayOutputStream() {
        super();
    }

    public OriginalByteArrayOutputStream(int size) {
        super(size);
    }

    /**
     * Only the first size() bytes are valid.
     */
    public byte[] getBuffer() {
        callCount += 70;
        return buf;
    }
}
