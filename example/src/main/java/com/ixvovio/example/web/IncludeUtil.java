/*
 * Lets server-side code capture another resource's output as a string by running a
 * RequestDispatcher include against a response wrapper whose writer writes to an in-memory buffer.
 */
package com.ixvovio.example.web;

import com.ixvovio.support.exception.ApplicationException;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * 供JSP在服务端取得另一个地址的输出，例如自动列表页取getList的json
 */
public class IncludeUtil {

    /**
     * include path（相对上下文，可带查询串），返回其输出；被include的处理方法可以再forward，
     * 输出只写入这里的缓冲，不影响当前页面的响应
     */
    public static String include(HttpServletRequest request, HttpServletResponse response, String path) {
        CharArrayWriter buffer = new CharArrayWriter();
        PrintWriter writer = new PrintWriter(buffer);
        HttpServletResponseWrapper wrapper = new HttpServletResponseWrapper(response) {
            @Override
            public PrintWriter getWriter() {
                return writer;
            }

            @Override
            public boolean isCommitted() {
                // Reporting an uncommitted response lets the included handler forward, which the
                // servlet container refuses once a response is committed.
                return false;
            }

            @Override
            public void resetBuffer() {
                // Resetting clears only the local buffer, so a forward inside the include discards
                // just the captured text and not the outer page's output.
                buffer.reset();
            }

            @Override
            public void flushBuffer() {
                writer.flush();
            }
        };
        try {
            request.getRequestDispatcher(path).include(request, wrapper);
        } catch (Exception e) {
            // Checked servlet and IO failures are rethrown as the unchecked ApplicationException.
            throw new ApplicationException(e);
        }
        // Flushed before reading, because the PrintWriter may still hold characters it has not yet
        // passed to the buffer.
        writer.flush();
        return buffer.toString();
    }
}
