/*
 * Ways a response cache decides reuse: by write time, forever, or by which request parts make up
 * the cache key.
 */
package com.ixvovio.support.model.enums;

/**
 * responseCache作用方式
 */
public enum CacheResMethod {
    TIME,//根据缓存写入时间和缓存的配置设定，决定是否过期
    FOREVER,//一直使用初始写入的资源缓存，直到缓存被剔除或永不删除
    URI,//只按uri+service中的参数构建缓存key，只要服务端缓存中包含这个key的缓存就直接使用，不考虑过期时间
    QS,//按uri+request参数（包括pathvariable和query）构建缓存key，只要服务端缓存中包含这个key的缓存就直接使用，不考虑过期时间
    URIQS, //按uri+queryString构建缓存key，只要服务端缓存中包含这个key的缓存就直接使用，不考虑过期时间，根据缓存的配置设定，决定是否过期
    PARAMS //按uri+queryString+params构建缓存key，只要服务端缓存中包含这个key的缓存就直接使用，不考虑过期时间，根据缓存的配置设定，决定是否过期
}
