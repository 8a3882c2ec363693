// Stand-in for the SenseTime SDK filter-factory contract (not served).
package com.sensetime.utils.filter;

public interface FilterFactoryInterface {
    boolean isStarted();
}
