/*
 * ApplicationException for failed data queries; it can be built from a message, a cause, or both.
 */
package com.ixvovio.support.exception;

/**
 * 数据查询异常
 */
public class DataQueryException extends ApplicationException {
    public DataQueryException(String message) {
        super(message);
    }

    public DataQueryException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataQueryException(Throwable cause) {
        super(cause);
    }
}
