// Stand-in for the Zego live SDK external filter registration (not served): keeps the factory per channel.
package com.zego.zegoavkit2.videofilter;

public class ZegoExternalVideoFilter {
    private static final ZegoVideoFilterFactory[] FACTORIES = new ZegoVideoFilterFactory[4];

    public static void setVideoFilterFactory(ZegoVideoFilterFactory factory, int channel) {
        FACTORIES[channel] = factory;
    }

    public static ZegoVideoFilterFactory getVideoFilterFactory(int channel) { return FACTORIES[channel]; }
}
