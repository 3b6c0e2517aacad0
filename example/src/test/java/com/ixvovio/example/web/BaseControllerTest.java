/*
 * Calls the BaseController endpoints to check the AbstractBaseController helpers: request binding,
 * paging parameters, HTML output, redirects, file downloads and request address data. Each step
 * reads the endpoint's JSON data or raw response and compares it with fixed values.
 */
package com.ixvovio.example.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.springframework.util.StreamUtils;

/**
 * 16: AbstractBaseController的帮助方法（BaseController）
 */
public class BaseControllerTest extends WebTestSupport {

    @Test
    public void helpers() throws Exception {
        // 绑定：id排除，空白为null，seq转为Integer
        Map<String, Object> bind = data(get("/base/bind?id=5&name=%20%20&seq=7&flag=true"));
        assertNull(bind.get("id"));
        assertNull(bind.get("name"));
        assertEquals(7, bind.get("seq"));
        assertEquals(true, bind.get("flag"));

        Map<String, Object> page = data(get("/base/page?page=3&rows=5&sort=name&order=ASC"));
        assertEquals(3, page.get("page"));
        assertEquals(5, page.get("rows"));
        // Sort and order are combined into one clause, with the order in lower case.
        assertEquals("name asc", page.get("sort"));
        assertEquals(true, page.get("asc"));
        // 没有参数时取默认值，上一请求的排序不留在线程里
        page = data(get("/base/page?page=x"));
        assertEquals(1, page.get("page"));
        assertEquals(20, page.get("rows"));
        assertNull(page.get("sort"));

        assertEquals("<p>hi</p>", get("/base/html?text=hi").getContent());

        HttpURLConnection redirect = open("/base/redirect");
        // A 302 is asserted, so the connection from open must not follow the redirect.
        assertEquals(302, redirect.getResponseCode());
        assertEquals("/base/html?text=redirected", redirect.getHeaderField("Location"));

        HttpURLConnection download = open("/base/download");
        // The file name is URL-encoded as UTF-8, with the space written as +.
        assertEquals("attachment;filename=%E6%8A%A5%E8%A1%A8+1.csv", download.getHeaderField("Content-disposition"));
        assertEquals("text/csv;charset=UTF-8", download.getContentType());
        // The body a,b\n1,2\n is eight bytes long.
        assertEquals(8, download.getContentLength());
        try (InputStream in = download.getInputStream()) {
            assertEquals("a,b\n1,2\n", StreamUtils.copyToString(in, StandardCharsets.UTF_8));
        }

        Map<String, Object> ip = data(get("/base/ip?x=1"));
        // The client and server run on the same machine, so the remote address is the loopback
        // one.
        assertEquals("127.0.0.1", ip.get("ip"));
        assertEquals("/base/ip", ip.get("uri"));
        // url carries the full address including the query string, while uri holds only the path.
        assertEquals(base + "/base/ip?x=1", ip.get("url"));
    }
}
