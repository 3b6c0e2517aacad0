/*
 * Holds the status code and Content-Type value shared by buffered and streamed HTTP responses. It
 * derives a character set from that Content-Type the first time it is asked for, and caches the
 * result for later calls.
 */
package com.ixvovio.support.model.dto.http;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public abstract class AbstractResponse {

    private int status;
    private String encoding;
    private String contentType;

    public AbstractResponse(int status, String contentType) {
        this.status = status;
        this.contentType = contentType;
    }

    public AbstractResponse(int status, Header contentType) {
        this.status = status;
        // A response with no Content-Type header leaves contentType null, which getEncoding then
        // treats as UTF-8.
        this.contentType = contentType == null ? null : contentType.getValue();
    }

    public int getStatus() {
        return status;
    }

    public String getEncoding() {
        // Computed once and cached. A missing Content-Type, or one with no charset parameter,
        // falls back to UTF-8, so the result is never null.
        if (encoding == null) {

            if (this.contentType == null) {
                encoding = "UTF-8";
            } else {
                // Takes the value after "charset=" without quotes, up to whitespace or the next
                // parameter. For example, "text/html; charset = \"GBK\"; q=1" gives "GBK".
                Pattern pattern = Pattern.compile("^.*?charset\\s*=\\s*\"?([^\";\\s]*)");
                Matcher matcher = pattern.matcher(this.contentType);
                if (matcher.find()) {
                    encoding = matcher.group(1);
                } else {
                    encoding = "UTF-8";
                }
            }
        }
        return encoding;
    }

    public String getContentType() {
        return contentType;
    }

}
