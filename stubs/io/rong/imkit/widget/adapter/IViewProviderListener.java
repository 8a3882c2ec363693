// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.IViewProviderListener (not served): clicks
// on parts of a list row, reported by the row's provider.
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
    void onViewClick(int clickType, T data);

    boolean onViewLongClick(int clickType, T data);
}
