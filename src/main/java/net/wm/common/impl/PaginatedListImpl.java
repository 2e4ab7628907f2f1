/*
 * Holds one page of results as an ArrayList whose page flags are fixed in the constructor and only
 * read afterwards. The constructor takes a source list, copies up to pageSize elements, and treats
 * a source longer than pageSize as a sign that a next page exists. It then empties the source
 * list.
 */
package net.wm.common.impl;

import java.util.ArrayList;
import java.util.List;

import net.wm.common.PaginatedList;

public class PaginatedListImpl extends ArrayList implements PaginatedList {

	private int pageSize = 0;
	private boolean isFirstPage = false;
	private boolean isMiddlePage = false;
	private boolean isLastPage = false;
	private boolean isNextPageAvailable = false;
	private boolean isPreviousPageAvailable = false;
	private int pageIndex = 0;

	/**
	 * Copies at most pageSize elements of the given list into this page and clears the given list.
	 */
	public PaginatedListImpl(List list, int pageIndex, int pageSize) {
		if (pageIndex < 0)
			pageIndex = 0;
		this.pageSize = pageSize;
		this.isFirstPage = pageIndex == 0;
		// For example, with pageSize 10, pageIndex 2 and 11 source rows, the middle and next flags
		// are true, the last flag is false, and 10 elements are copied. With 10 rows instead, the
		// last flag is true.
		this.isMiddlePage = pageIndex > 0 && list.size() > pageSize;
		this.isLastPage = list.size() <= pageSize;
		this.isNextPageAvailable = list.size() > pageSize;
		this.isPreviousPageAvailable = pageIndex > 0;
		this.pageIndex = pageIndex;

		int size = list.size() > pageSize ? pageSize : list.size();
		for (int i = 0; i < size; i++) {
			super.add(list.get(i));
		}
		list.clear();
	}

	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	public boolean isFirstPage() {
		return isFirstPage;
	}

	public boolean isMiddlePage() {
		return isMiddlePage;
	}

	public boolean isLastPage() {
		return isLastPage;
	}

	public boolean isNextPageAvailable() {
		return isNextPageAvailable;
	}

	public boolean isPreviousPageAvailable() {
		return isPreviousPageAvailable;
	}

	public int getPageIndex() {
		return pageIndex;
	}
}
