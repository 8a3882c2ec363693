/*
 * Orders rank entries by the rank value of their expense type, in ascending order. The result is
 * the first value minus the second, so a lower value sorts earlier; both arguments are cast to
 * RankSpendResult.Data.
 */
package com.welnotix.android.fragment.live.mobile;

import com.welnotix.android.cloudapi.result.RankSpendResult;

import java.util.Comparator;

class ExpenseRankComparator implements Comparator
{
    @Override
    public int compare(final Object o, final Object o2) {
        return this.compareExpenseRank((RankSpendResult.Data)o, (RankSpendResult.Data)o2);
    }

    public int compareExpenseRank(final RankSpendResult.Data data, final RankSpendResult.Data data2) {
        return data.getExpenseType().getRankValue() - data2.getExpenseType().getRankValue();
    }
}
