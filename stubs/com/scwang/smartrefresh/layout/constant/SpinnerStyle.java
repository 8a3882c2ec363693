/* Stand-in for SmartRefreshLayout 1.x SpinnerStyle, under the one-letter constant names callers use (a: the header moves with the content). */
package com.scwang.smartrefresh.layout.constant;

public class SpinnerStyle {
    /** Translate: the header slides in with the content. */
    public static final SpinnerStyle a = new SpinnerStyle("Translate");
    /** FixedBehind: the header stays behind the content. */
    public static final SpinnerStyle b = new SpinnerStyle("FixedBehind");

    public final String name;

    private SpinnerStyle(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
