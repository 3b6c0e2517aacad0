/*
 * Keyword a node or group appends after itself in query text.
 */
package com.ixvovio.support.solr.parser;

public enum FieldOperatorEnum {
    AND,
    OR,
    NOT,
}
