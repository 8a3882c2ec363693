// Stand-in for the Zego live SDK AuxData entity (not served).
package com.zego.zegoliveroom.entity;

public class AuxData {
    public byte[] dataBuf;
    public int dataLength;
    public int sampleRate;
    public int channelCount;
}
