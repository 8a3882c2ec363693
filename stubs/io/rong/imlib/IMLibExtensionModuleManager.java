// Stand-in for RongCloud's io.rong.imlib.IMLibExtensionModuleManager (not served): hardware-resource
// requests from IM modules; no module holds audio or video in process, so every request is granted.
package io.rong.imlib;

import io.rong.imlib.model.HardwareResource;

public class IMLibExtensionModuleManager {
    private static final IMLibExtensionModuleManager INSTANCE = new IMLibExtensionModuleManager();

    public static IMLibExtensionModuleManager getInstance() { return INSTANCE; }

    public boolean onRequestHardwareResource(HardwareResource.ResourceType type) { return false; }
}
