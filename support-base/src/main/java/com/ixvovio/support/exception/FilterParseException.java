/*
 * ApplicationException for a query filter that cannot be parsed; message only.
 */
package com.ixvovio.support.exception;

/**
 * 查询条件解析异常
 */
public class FilterParseException extends ApplicationException {
    public FilterParseException(String message) {
        super(message);
    }
}
