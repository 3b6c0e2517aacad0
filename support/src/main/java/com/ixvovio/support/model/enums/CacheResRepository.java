package com.ixvovio.support.model.enums;

/**
 * 对于要缓存的内容存储的位置
 */
public enum CacheResRepository {
    EHCACHE,//缓存到服务器内存中
    /**
     * The choice here sets only where cached content is stored.
     */
    FILE //缓存到本地磁盘中
}
