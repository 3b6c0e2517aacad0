/*
 * A distinct ApplicationException subtype that callers can catch by type; its five constructors
 * forward message, cause and suppression flags unchanged to the superclass, adding no state or
 * behaviour.
 */
package com.ixvovio.support.exception;

public class SolrFilterParseException extends ApplicationException {
    public SolrFilterParseException() {
    }

    public SolrFilterParseException(String message) {
        super(message);
    }

    public SolrFilterParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public SolrFilterParseException(Throwable cause) {
        super(cause);
    }

    protected SolrFilterParseException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
