/*
 * Holds one cached response: the key it was stored under, its body as bytes and when it was
 * created. Only the constructor sets fields. The byte array is kept and returned as the same
 * reference, so a caller who changes it changes the cached content.
 */
package com.ixvovio.support.model.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * 缓存的响应内容
 */
public class CacheResEntry implements Serializable {

    private String cacheKey;
    private byte[] content;
    private Date createTime;

    public CacheResEntry(String cacheKey, byte[] content, Date createTime) {
        this.cacheKey = cacheKey;
        this.content = content;
        this.createTime = createTime;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public byte[] getContent() {
        return content;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
