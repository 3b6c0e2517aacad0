/*
 * ApplicationException for Solr client failures; it can be built from a message, a cause, or both.
 */
package com.ixvovio.support.exception;

/**
 * Solr客户端异常
 */
public class SolrClientException extends ApplicationException {
    public SolrClientException(String message) {
        super(message);
    }

    public SolrClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public SolrClientException(Throwable cause) {
        super(cause);
    }
}
