// Stand-in for the SenseTime SDK filter item (not served).
package com.sensetime.model;

public class FilterItem {
    public String name;
    public String model;
}
