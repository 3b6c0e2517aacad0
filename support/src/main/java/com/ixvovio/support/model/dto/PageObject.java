/*
 * Holds one page of rows with the total count, current page, page size and page count. The
 * four-argument constructor derives the page count. The no-argument constructor and the setters
 * set each field independently.
 */
package com.ixvovio.support.model.dto;

import java.util.List;

/**
 * 分页结果：总数、当前页、总页数、每页数量与当前页的行
 */
public class PageObject<T> {

    private int total;
    private int page;
    private int pages;
    private int pageSize;
    private List<T> rows;

    public PageObject() {
    }

    /**
     * 总页数按总数与每页数量向上取整
     */
    public PageObject(int total, int page, int pageSize, List<T> rows) {
        this.total = total;
        this.page = page;
        this.pageSize = pageSize;
        // Ceiling division: total 21 with pageSize 10 gives (21 + 9) / 10 = 3, and total 0 gives
        // 0. A pageSize of 0 or less yields 0 pages instead of dividing by zero.
        this.pages = pageSize > 0 ? (total + pageSize - 1) / pageSize : 0;
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPages() {
        return pages;
    }

    /**
     * No setter recomputes anything, so changing total or pageSize later leaves pages as it was.
     */
    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
