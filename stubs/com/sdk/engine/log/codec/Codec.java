/* Stand-in for the risk-control SDK's Codec: text to bytes and gzip compression. */
package com.sdk.engine.log.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class Codec {
    public static byte[] encode(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    /** Gzips the bytes; with raw the bytes are returned as they are. */
    public static byte[] compress(byte[] data, boolean raw) {
        if (raw || data == null) {
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        } catch (IOException e) {
            return data;
        }
        return out.toByteArray();
    }
}
