/*
 * ApplicationException for failed type conversion, with a message and an optional cause.
 */
package com.ixvovio.support.exception;

/**
 * 类型转换异常
 */
public class ConvertException extends ApplicationException {
    public ConvertException(String message) {
        super(message);
    }

    public ConvertException(String message, Throwable cause) {
        super(message, cause);
    }
}
