/*
 * ApplicationException for failures while reading configuration, with a message and an optional
 * cause.
 */
package com.ixvovio.support.exception;

/**
 * 配置读取异常
 */
public class ConfigAccessException extends ApplicationException {
    public ConfigAccessException(String message) {
        super(message);
    }

    public ConfigAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
