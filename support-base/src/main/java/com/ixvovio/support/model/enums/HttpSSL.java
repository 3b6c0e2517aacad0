package com.ixvovio.support.model.enums;

/**
 * SSL mode: automatic, always on, or always off.
 */
public enum HttpSSL {

    auto, // 自动
    enable, // 始终开启
    disable; // 始终关闭

}
