// Stand-in for RongCloud's io.rong.imlib.RongCommonDefine (not served): history paging direction.
package io.rong.imlib;

public class RongCommonDefine {
    public enum GetMessageDirection { FRONT, BEHIND }
}
