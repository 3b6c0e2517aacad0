/*
 * Checks that Log sends unnamed calls to the "common_log" logger and named calls to the logger of
 * that name. Each message gets the calling class and method as a prefix, and each logger's level
 * is honoured. Appenders writing to StringWriters capture the output.
 */
package com.ixvovio.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class LogTest {

    @Test
    public void writesWithCallerPrefix() {
        StringWriter common = new StringWriter();
        StringWriter named = new StringWriter();
        Logger.getLogger("common_log").addAppender(new WriterAppender(new PatternLayout("%p %m%n"), common));
        Logger namedLog = Logger.getLogger("log_test");
        namedLog.addAppender(new WriterAppender(new PatternLayout("%p %m%n"), named));
        // WARN on log_test drops the info call below while letting the error call through.
        namedLog.setLevel(Level.WARN);

        Log.info("hello");
        Log.info("log_test", "dropped");
        Log.error("log_test", "boom", new IllegalStateException("cause"));

        String caller = "[" + LogTest.class.getName() + ".writesWithCallerPrefix ";
        assertTrue(common.toString(), common.toString().startsWith("INFO " + caller));
        // The layout puts the caller prefix, closed by "]" and a newline, before the message
        // itself.
        assertTrue(common.toString().endsWith("]\nhello" + System.lineSeparator()));
        String out = named.toString();
        assertTrue(out, out.startsWith("ERROR " + caller) && out.contains("boom"));
        // The throwable's type and message appear in the named output along with the message text.
        assertTrue(out.contains("java.lang.IllegalStateException: cause"));
        assertEquals(-1, out.indexOf("dropped"));
    }
}
