// Stand-in for the Zego live SDK external filter registration (not served): keeps the factory per channel;
// as the SDK does at init, a registered factory is asked for its filter (create).
package com.zego.zegoavkit2.videofilter;

public class ZegoExternalVideoFilter {
    private static final ZegoVideoFilterFactory[] FACTORIES = new ZegoVideoFilterFactory[4];
    private static final ZegoVideoFilter[] FILTERS = new ZegoVideoFilter[4];

    public static void setVideoFilterFactory(ZegoVideoFilterFactory factory, int channel) {
        FACTORIES[channel] = factory;
        FILTERS[channel] = null;
    }

    public static ZegoVideoFilterFactory getVideoFilterFactory(int channel) { return FACTORIES[channel]; }

    /** Called by the engine's init: creates the filter of each registered factory once. */
    public static void startRegisteredFilters() {
        for (int channel = 0; channel < FACTORIES.length; channel++) {
            if (FACTORIES[channel] != null && FILTERS[channel] == null) {
                FILTERS[channel] = FACTORIES[channel].create();
            }
        }
    }
}
