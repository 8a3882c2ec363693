// Stand-in for the Zego live SDK external capture registration (not served): keeps the factory per channel.
package com.zego.zegoavkit2;

public class ZegoExternalVideoCapture {
    private static final ZegoVideoCaptureFactory[] FACTORIES = new ZegoVideoCaptureFactory[4];

    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory factory, int channel) {
        FACTORIES[channel] = factory;
    }

    public static ZegoVideoCaptureFactory getVideoCaptureFactory(int channel) { return FACTORIES[channel]; }
}
