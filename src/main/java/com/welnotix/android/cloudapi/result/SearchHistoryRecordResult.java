/*
 * Lists search history entries on top of DataListResult, each entry a single key string.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;
import java.util.Objects;

public class SearchHistoryRecordResult extends DataListResult<SearchHistoryRecordResult.Data> {

    public static class Data implements Serializable {
        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        @Override
        public boolean equals(Object o) {
            // && binds tighter than ||, so this reads as "same object, or another Data with an
            // equal key"; a null o fails instanceof and gives false.
            return o == this || o instanceof Data && Objects.equals(key, ((Data) o).getKey());
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(key);
        }

        @Override
        public String toString() {
            return key;
        }

    }
}
