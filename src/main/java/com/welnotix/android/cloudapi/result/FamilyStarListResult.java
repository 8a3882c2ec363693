/*
 * Sorts the family star list in place so that live stars come first, with each group ordered by
 * nickname using a Chinese-locale collator.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.FamilyStar;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FamilyStarListResult extends DataListResult<FamilyStar> {
	private static final long serialVersionUID = -6633355139432780648L;

	public void sort() {
		final List<FamilyStar> list = getDataList();
		// A null, empty or one-element list is already in order, so it is left untouched.
		if (list == null || list.size() < 2) {
			return;
		}
		Collections.sort(list, new Comparator<FamilyStar>() {
			public int compare(FamilyStar lhs, FamilyStar rhs) {
				if (lhs.isLive() == rhs.isLive()) {
					return Collator.getInstance(Locale.CHINESE).compare(lhs.getNickName(), rhs.getNickName());
				}
				// The live flags differ here, so the live star goes first; a live star against an
				// offline one gives -1.
				return lhs.isLive() ? -1 : 1;
			}
		});
	}
}
