/*
 * Another ApplicationException subtype, distinguishable only by its type; every constructor passes
 * its arguments unchanged to ApplicationException, and the no-argument one relies on the implicit
 * super() call.
 */
package com.ixvovio.support.exception;

public class SolrQueryParserException extends ApplicationException {
    public SolrQueryParserException() {
    }

    public SolrQueryParserException(String message) {
        super(message);
    }

    public SolrQueryParserException(String message, Throwable cause) {
        super(message, cause);
    }

    public SolrQueryParserException(Throwable cause) {
        super(cause);
    }

    protected SolrQueryParserException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
