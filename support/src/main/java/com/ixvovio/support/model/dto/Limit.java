/*
 * Pagination argument given directly as an offset and a maximum row count. Both default to 0, and
 * the one-argument forms leave start at 0.
 */
package com.ixvovio.support.model.dto;

/**
 * 分页模式
 */
public class Limit implements PaginationArg {

    private int start;
    private int limit;

    public Limit() {
    }

    public Limit(int limit) {
        this.limit = limit;
    }

    public Limit(int start, int limit) {
        this.start = start;
        this.limit = limit;
    }

    /**
     * Static factories that mirror the three constructors one for one.
     */
    public static Limit Get() {
        return new Limit();
    }

    public static Limit Get(int limit) {
        return new Limit(limit);
    }

    public static Limit Get(int start, int limit) {
        return new Limit(start, limit);
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

}
