/*
 * Marks how an index value is held: string, long, or none.
 */
package com.ixvovio.support.solr.enums;

public enum SolrTemporalEnum {
    /**
     * 以字符串形式呈现的索引
     */
    STRING,
    /**
     * 以长整型存储的索引
     */
    LONG,
    NONE,
}
