/*
 * Pagination argument given as a 1-based page number and a page size, converted to the offset and
 * limit that PaginationArg asks for.
 */
package com.ixvovio.support.model.dto;

/**
 * 分页模式
 */
public class Page implements PaginationArg {

    private int rows;
    private int page;

    public int getRows() {
        return rows;
    }

    public Page setRows(int rows) {
        this.rows = rows;
        return this;
    }

    public int getPage() {
        return page;
    }

    public Page setPage(int page) {
        this.page = page;
        return this;
    }

    public Page() {
    }

    public Page(int page, int rows) {
        this.page = page;
        this.rows = rows;
    }

    public static Page Get() {
        return new Page();
    }

    public static Page Get(int page, int rows) {
        return new Page(page, rows);
    }

    /**
     * Offset of the page's first row: page 3 with rows 10 gives (3 - 1) * 10 = 20, and page 0 or a
     * negative page gives 0 instead of a negative offset.
     */
    public int getStart() {
        if (page > 0) {
            return (page - 1) * rows;
        }
        return 0;
    }

    public int getLimit() {
        return rows;
    }
}
