/*
 * Shape of one range bound: quoted, wildcarded, bare, or plain star.
 */
package com.ixvovio.support.solr.parser;

public enum FieldValueItemTypeEnum {
    QUOTE,
    LIKE,
    LIKE_START,
    LIKE_END,
    ALL,
    NORMAL,
}
