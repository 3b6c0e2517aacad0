/*
 * Wraps a fully read response body as bytes and decodes it to text lazily, using the charset that
 * getEncoding derives from the Content-Type. The decoded string is cached after the first call.
 */
package com.ixvovio.support.model.dto.http;

import com.ixvovio.support.exception.ApplicationException;

import java.io.UnsupportedEncodingException;

public class Response extends AbstractResponse {

    private String content;
    private byte[] contentBytes;

    public Response(int status, String contentType, byte[] contentBytes) {
        super(status, contentType);
        this.contentBytes = contentBytes;
    }

    public String getContent() {
        if (this.content == null) {
            String encoding = getEncoding();
            byte[] bytes = getContentBytes();
            try {
                // Decoding happens here, not when the response is built, so a charset name the JVM
                // does not know surfaces only now, as an ApplicationException.
                this.content = new String(bytes, encoding);
            } catch (UnsupportedEncodingException e) {
                throw new ApplicationException(e);
            }
        }
        return this.content;
    }

    public byte[] getContentBytes() {
        return contentBytes;
    }

    public String toString() {
        return this.getContent();
    }
}
