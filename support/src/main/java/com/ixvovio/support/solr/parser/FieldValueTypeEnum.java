/*
 * Shape of a field value; BETWEEN names mark each bound's brackets.
 */
package com.ixvovio.support.solr.parser;

public enum FieldValueTypeEnum {
    QUOTE,
    BETWEEN_IN,
    BETWEEN_NOT,
    BETWEEN_NOT_IN,
    BETWEEN_IN_NOT,
    LIKE,
    LIKE_START,
    LIKE_END,
    ALL,
    NORMAL,
}
