/* Stand-in for zhpan BannerViewPager's BannerUtils, under the one-letter names callers use: a(size) the loop's start position, a(position, size) the real item index. */
package com.zhpan.bannerview.utils;

public class BannerUtils {
    /** Start position for an endless pager over pageSize items: the middle, on an item-0 page. */
    public static int a(int pageSize) {
        if (pageSize <= 0) {
            return 0;
        }
        int mid = Integer.MAX_VALUE / 2;
        return mid - mid % pageSize;
    }

    /** Item index for a pager position. */
    public static int a(int position, int pageSize) {
        if (pageSize <= 0) {
            return 0;
        }
        int real = position % pageSize;
        return real < 0 ? real + pageSize : real;
    }
}
