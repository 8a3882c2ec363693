// Stand-in for the SenseTime SDK pixel-read callback (not served).
package com.sensetime.utils.gl.contract;

public interface IGetBufferCallback {
    void onGetBuffer(byte[] data);
}
