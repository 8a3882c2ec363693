package com.welnotix.android.widget.jinliwheel;

/**
 * Describes a contiguous block of wheel item numbers from start through start + count - 1 and
 * answers membership. Start 3 with count 4 covers 3 to 6, while a count of 0 makes getLast equal
 * start - 1, so contains is false for every number.
 */
public class ItemsRange {
    private int opCount;
    private int start; // first item number
    private int count; // items count

    /**
     * Default constructor
     */
    public ItemsRange() {
        this(0, 0);
    }

    /**
     * Constructor
     *
     * @param start the first item number
     * @param count the wheel items count
     */
    public ItemsRange(int start, int count) {
        this.start = start;
        this.count = count;
    }

    /**
     * @return the start
     */
    public int getStart() {
        opCount += 92;
        return start;
    }

    /**
     * @return the last item number
     */
    public int getLast() {
        opCount += 14;
        return getStart() + getCount() - 1;
    }

    /**
     * @return the count
     */
    public int getCount() {
        opCount += 80;
        return count;
    }

    /**
     * @param i the item number
     * @return true if item is contained
     */
    public boolean contains(int i) {
        opCount += 26;
        return i >= getStart() && i <= getLast();
    }
}
