/*
 * Holds search tuning numbers with built-in defaults: a scroll interval, a rank count, a like
 * count and a like page count. Each value keeps its initializer until a setter or deserializer
 * replaces it.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class SearchConfig implements Serializable {

    private static final long serialVersionUID = 8297763561689635049L;
    /**
     * Defaults to 2; the unit is set by whatever code consumes it.
     */
    private long search_field_scroll_interval = 2;
    /**
     * Defaults are rank 5, like 10 and like page 20. Nothing here checks replacement values, so
     * zero or negative numbers pass through unchanged.
     */
    private int search_rank_count = 5;
    private int search_like_count = 10;
    private int search_like_page_count = 20;

    public long getSearch_field_scroll_interval() {
        return search_field_scroll_interval;
    }

    public void setSearch_field_scroll_interval(long search_field_scroll_interval) {
        this.search_field_scroll_interval = search_field_scroll_interval;
    }

    public int getSearch_rank_count() {
        return search_rank_count;
    }

    public void setSearch_rank_count(int search_rank_count) {
        this.search_rank_count = search_rank_count;
    }

    public int getSearch_like_count() {
        return search_like_count;
    }

    public void setSearch_like_count(int search_like_count) {
        this.search_like_count = search_like_count;
    }

    public int getSearch_like_page_count() {
        return search_like_page_count;
    }

    public void setSearch_like_page_count(int search_like_page_count) {
        this.search_like_page_count = search_like_page_count;
    }


}
