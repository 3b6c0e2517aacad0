/*
 * Drives HttpUtil against an in-process HTTP server on the loopback interface that echoes each
 * request back as text. That lets every test assert exactly what method, query string,
 * Content-Type and body the client sent. The server starts once before all tests and stops after
 * them, and every test shares the static url it sets. Other cases cover a GBK response, a refused
 * connection and entity requests that fail before anything is sent.
 */
package com.ixvovio.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.dto.FluentLinkedMap;
import com.ixvovio.support.model.dto.http.Response;
import com.ixvovio.support.model.dto.http.ResponseStream;
import com.ixvovio.support.model.enums.HttpMethod;
import com.ixvovio.support.model.enums.HttpSSL;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import jodd.io.StreamUtil;
import org.apache.http.entity.ContentType;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpUtilTest {

    private static HttpServer server;
    private static String url;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // 回显：方法|查询串|Content-Type|请求体
    @BeforeClass
    public static void start() throws Exception {
        // Port 0 makes the system pick a free port; the real one is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context handles every path not claimed by a longer context, so the "/echo" in
        // url lands here. An absent query or Content-Type is echoed as the text "null".
        server.createContext("/", ex -> {
            String echo = ex.getRequestMethod() + "|" + ex.getRequestURI().getRawQuery() + "|"
                    + ex.getRequestHeaders().getFirst("Content-Type") + "|"
                    + new String(StreamUtil.readBytes(ex.getRequestBody()), "UTF-8");
            byte[] out = echo.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        // 带引号的charset之后还有参数
        server.createContext("/typed", ex -> {
            // The bytes are GBK, so the Chinese-text assertion in getSendsParamsInQuery passes
            // only if the client takes the charset from the quoted parameter despite the trailing
            // format parameter.
            byte[] out = "中文".getBytes("GBK");
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=\"GBK\"; format=flowed");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void getSendsParamsInQuery() {
        // The map keeps insertion order, giving "a=1&b=x+y" with the space form-encoded as '+'. A
        // GET carries no body and no Content-Type.
        Response r = HttpUtil.get(url, FluentLinkedMap.<String, Object>Get("a", 1).push("b", "x y"));
        assertEquals(200, r.getStatus());
        assertEquals("text/plain; charset=UTF-8", r.getContentType());
        assertEquals("GET|a=1&b=x+y|null|", r.getContent());
        assertEquals("中文", HttpUtil.get(url.replace("/echo", "/typed")).getContent());
    }

    @Test
    public void sslDisableUsesHttpForHttpsUrl() {
        // The server speaks plain HTTP, so this https URL gets an answer only because
        // HttpSSL.disable makes the request go over http.
        Response r = HttpUtil.Get(url.replace("http:", "https:")).setSsl(HttpSSL.disable).execute();
        assertEquals("GET|null|null|", r.getContent());
    }

    @Test
    public void postSendsUrlEncodedForm() {
        // A POST form body is UTF-8 percent-encoded, and the space in the value is again sent as
        // '+'.
        Response r = HttpUtil.post(url, FluentLinkedMap.<String, Object>Get("名", "值 1"));
        assertEquals("POST|null|application/x-www-form-urlencoded; charset=UTF-8|%E5%90%8D=%E5%80%BC+1",
                r.getContent());
    }

    @Test
    public void postMultipartSendsFileBytesAndText() throws Exception {
        File f = tmp.newFile("a.txt");
        FileUtil.writeString(f, "file-body");
        // Each value type becomes its own part: a File is sent with its file name, a byte array as
        // raw bytes, and the integer 7 as text between CRLFs.
        String body = HttpUtil.Post(url).addParams(FluentLinkedMap.<String, Object>Get("t", "text")
                .push("f", f).push("b", "raw-bytes".getBytes()).push("n", 7)).execute().getContent();
        assertTrue(body, body.startsWith("POST|null|multipart/form-data; boundary="));
        assertTrue(body.contains("name=\"t\"") && body.contains("text"));
        assertTrue(body.contains("name=\"f\"; filename=\"a.txt\"") && body.contains("file-body"));
        assertTrue(body.contains("name=\"b\"") && body.contains("raw-bytes"));
        assertTrue(body.contains("name=\"n\"") && body.contains("\r\n7\r\n"));
    }

    @Test
    public void putSendsFormBody() {
        // PUT with params sends the same form-encoded body as POST.
        Response r = HttpUtil.newInstance(url, HttpMethod.PUT).addParams(FluentLinkedMap.<String, Object>Get("k", "v")).execute();
        assertEquals("PUT|null|application/x-www-form-urlencoded; charset=UTF-8|k=v", r.getContent());
    }

    @Test
    public void entitySendsRawJsonAndParamsInQuery() {
        // With an entity, the raw JSON is the body and the params move into the query string.
        // UTF-8 is added to the given content type.
        Response r = HttpUtil.PostEntity(url).setEntity("{\"a\":1}", ContentType.APPLICATION_JSON)
                .addParams(FluentLinkedMap.<String, Object>Get("q", 2)).execute();
        assertEquals("POST|q=2|application/json; charset=UTF-8|{\"a\":1}", r.getContent());
    }

    @Test
    public void streamIsWrittenToFile() throws Exception {
        File f = tmp.newFile();
        // try-with-resources closes the stream after writeTo has copied the body into the file.
        try (ResponseStream s = HttpUtil.getStream(url, FluentLinkedMap.<String, Object>Get("d", 1))) {
            assertEquals(200, s.getStatus());
            s.writeTo(f);
        }
        assertEquals("GET|d=1|null|", FileUtil.readString(f, "UTF-8"));
    }

    @Test
    public void unreachablePortThrowsApplicationException() throws Exception {
        int port;
        // The socket is closed right away, so nothing listens on this port by the time of the
        // request, and the connect is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String dead = "http://127.0.0.1:" + port + "/";
        try {
            HttpUtil.get(dead);
            fail();
        } catch (ApplicationException e) {
            // A transport failure is wrapped with the method and URL in its message, and the
            // ConnectException is kept as its cause.
            assertEquals("Http请求[GET " + dead + "]出错", e.getMessage());
            assertTrue(e.getCause() instanceof ConnectException);
        }
    }

    @Test
    public void entityErrorsAreNotWrapped() {
        // The entity and method checks raise their own messages, not the wrapped request error.
        // The second check fails in the constructor, before any request is made.
        try {
            HttpUtil.PutEntity(url).execute();
            fail();
        } catch (ApplicationException e) {
            assertEquals("entity不能为空", e.getMessage());
        }
        try {
            new HttpEntityUtil(url, HttpMethod.GET);
            fail();
        } catch (ApplicationException e) {
            assertEquals("实体Http仅支持POST或PUT方法", e.getMessage());
        }
    }
}
