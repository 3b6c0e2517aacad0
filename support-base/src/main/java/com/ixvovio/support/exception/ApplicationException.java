/*
 * Unchecked base exception; each constructor passes message, cause and flags straight to
 * RuntimeException.
 */
package com.ixvovio.support.exception;

/**
 * 应用异常，所有自定义异常的基类（非受检）
 */
public class ApplicationException extends RuntimeException {
    public ApplicationException() {
    }

    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApplicationException(Throwable cause) {
        super(cause);
    }

    /**
     * Protected, so only subclasses can turn off suppression or a writable stack trace.
     */
    protected ApplicationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
