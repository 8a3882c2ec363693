/*
 * Paging state for list screens: page size, current page number, accumulated items, and flags for
 * the last page and the end of the list. appendPage advances the page and decides lastPage from
 * the size of the batch. On a refresh it replaces the items; otherwise it appends them, first
 * removing equal existing items when distinct is on. reset returns to page 1 with an empty list.
 */
package com.welnotix.android.framework.base;

import java.util.ArrayList;
import java.util.List;

public class PageBean<T> {
	
	public static final int MODE_REFRESH = 1;
	public static final int MODE_LOAD_MORE = 2;
	private int pageSize = 30;
	private int pageNumber = 1;
	private int totalCount = 0;
	private List<T> items = new ArrayList<T>();
	private boolean distinct = false;
	private boolean endReached = false;
	private boolean lastPage = false;

	public boolean isEndReached() {
		return endReached;
	}

	public void setEndReached(boolean endReached) {
		this.endReached = endReached;
	}

	public List<T> getItems() {
		return items;
	}
	
	public void setItems(List<T> items) {
		this.items = items;
	}

	public void nextPage(){
		pageNumber++;
	}
	
	public int getPageNumber() {
		// Reading the page number raises a value of 1 or less to 2 and stores it. After reset,
		// this getter reports 2, while getCurrentPage and getOffset see 1 until it is called.
		if(pageNumber <= 1){
			pageNumber = 2;
		}
		return pageNumber;
	}
	
	public boolean isLastPage() {
		return lastPage;
	}
	
	public void resetPage(){
		pageNumber = 1;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		// A batch smaller than the page size marks the last page: with pageSize 30, a batch of 12
		// sets lastPage, but a batch of 30 does not.
		this.lastPage = totalCount < pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentPage() {
		return this.pageNumber;
	}
	
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	
	public void setRefreshing(boolean refresh) {
		if(refresh){
			this.reset();
		}else{
			// The non-refresh branch only calls getPageNumber, whose effect is raising page 1 to
			// 2.
			this.getPageNumber();
		}
	}
	
	public void appendPage(boolean refreshing,List<T> items) {
		this.nextPage();
		setTotalCount(items.size());
		if (this.items != null) {
			if (refreshing) {
				this.items.clear();
				this.items.addAll(items);
			} else {
				if (this.distinct) {
					// With distinct on, existing items equal to incoming ones are dropped, so each
					// duplicate ends up in the new batch's position at the end.
					this.items.removeAll(items);
				}
				this.items.addAll(items);
			}
		}
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public int getOffset(){
		// Offset of the first item of the current page: page 3 with pageSize 30 gives (3 - 1) * 30
		// = 60.
		return (pageNumber - 1) * pageSize;
	}
	public void reset() {
		resetPage();
		if(this.items != null){
			this.items.clear();
		}
		this.lastPage = false;
		this.endReached = false;
	}
}
