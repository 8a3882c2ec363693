/*
 * Holds a max/min threshold pair that defaults to 80 and 60. Both values are mutable and nothing
 * here checks that min stays below max.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class MemoryThresholdData implements Serializable{

	private static final long serialVersionUID = -4761179380104709476L;
	private int max = 80;
	private int min = 60;

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	@Override
	public String toString() {
		return "MemoryThresholdData{" +
				"max=" + max +
				", min=" + min +
				'}';
	}
}
