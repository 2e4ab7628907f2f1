/*
 * Extends the raw List, so one page of rows also carries its size, its index and its first, middle
 * and last position flags.
 */
package net.wm.common;

import java.util.List;

/**
 * 分页列表：当前页的记录及其翻页信息
 */
public interface PaginatedList extends List {

	public int getPageSize();

	public boolean isFirstPage();

	public boolean isMiddlePage();

	public boolean isLastPage();

	public boolean isNextPageAvailable();

	public boolean isPreviousPageAvailable();

	public int getPageIndex();
}
