/*
 * Declares an ApplicationException subtype with no fields or logic of its own; each constructor
 * hands its message, cause and flags straight to the matching ApplicationException constructor.
 */
package com.ixvovio.support.exception;

public class ShowMessageException extends ApplicationException {
    public ShowMessageException() {
    }

    public ShowMessageException(String message) {
        super(message);
    }

    public ShowMessageException(String message, Throwable cause) {
        super(message, cause);
    }

    public ShowMessageException(Throwable cause) {
        super(cause);
    }

    protected ShowMessageException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
