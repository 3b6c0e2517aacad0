/*
 * Whether a response cache holds one resource or several templated ones.
 */
package com.ixvovio.support.model.enums;

/**
 * responseCache使用策略
 */
public enum CacheResPolicy {
    SINGLE,//单资源缓存，仅缓存一个资源，一般为JSON，不包含替换"{}"形式的参数。
    MULTI//多资源缓存，包括html等，可包含替换的"{}"形式的参数。
}
