/*
 * List result for category content that reports the server's "total" as its size. getSize and the
 * end-of-data test therefore compare against the total rather than the inherited size.
 */
package com.welnotix.android.cloudapi.result;

public class CategorieContentResult extends LableListResult {

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    private int total;

    @Override
    public int getSize() {
        // Replaces the inherited page size with total. With total 0, the check below finishes on
        // any list.
        return total;
    }

    @Override
    public boolean isAllDataLoaded() {
        // Finished when the list is empty or has reached total. For example, total 30 with 10
        // items returns false, and total 10 with 10 items returns true.
        return getDataList().size() == 0 || getDataList().size() >= getSize();
    }

}
