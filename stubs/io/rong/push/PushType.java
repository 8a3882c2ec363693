// Stand-in for RongCloud's io.rong.push.PushType (not served): the push channels.
package io.rong.push;

public enum PushType {
    RONG("RONG"), HUAWEI("HW"), XIAOMI("MI"), MEIZU("MEIZU"), VIVO("VIVO"), OPPO("OPPO"), GOOGLE_FCM("FCM"), UNKNOWN("UNKNOWN");

    private final String name;

    PushType(String name) { this.name = name; }

    public String getName() { return name; }

    public static PushType getType(String name) {
        for (PushType t : values()) if (t.name.equals(name)) return t;
        return UNKNOWN;
    }
}
