/*
 * Keeps a live CloseableHttpResponse open so its body can be read as a stream or copied to a file
 * or output stream. Status and Content-Type are taken from it at construction. The caller owns the
 * connection and must close this object when done; close releases the wrapped response.
 */
package com.ixvovio.support.model.dto.http;

import com.ixvovio.support.exception.ApplicationException;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.client.methods.CloseableHttpResponse;

public class ResponseStream extends AbstractResponse implements Closeable {

    private InputStream content;
    private CloseableHttpResponse response;

    public ResponseStream(CloseableHttpResponse response) {
        // The response must carry an entity, since its Content-Type header is read here during
        // construction.
        super(response.getStatusLine().getStatusCode(), response.getEntity().getContentType());
        this.response = response;
    }

    public InputStream getContent() {
        if (this.content == null) {
            try {
                // The entity stream is fetched once and cached, so repeated calls return the same
                // stream, already advanced by earlier reads.
                this.content = response.getEntity().getContent();
            } catch (Exception e) {
                throw new ApplicationException(e);
            }
        }
        return this.content;
    }

    public void writeTo(File file) {
        // try-with-resources closes the file even if the copy fails. Any error, including a
        // missing parent directory, is rethrown as ApplicationException.
        try (FileOutputStream out = new FileOutputStream(file)) {
            this.writeTo(out);
        } catch (Exception e) {
            throw new ApplicationException(e);
        }
    }

    public void writeTo(OutputStream out) {
        try {
            this.response.getEntity().writeTo(out);
        } catch (IOException e) {
            throw new ApplicationException(e);
        }
    }

    public void close() throws IOException {
        this.response.close();
    }

}
