// Stand-in for RongCloud's io.rong.imlib.model.HardwareResource (not served): audio/video resource kinds.
package io.rong.imlib.model;

public class HardwareResource {
    public enum ResourceType { VIDEO, AUDIO }
}
