package com.ixvovio.example.web;

import com.ixvovio.support.model.dto.FluentMap;
import com.ixvovio.support.util.HttpUtil;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Job 19: XSSProcessFilter escapes the parameters of handlers marked @XSSFilter before they are bound.
 */
public class XSSFilterTest extends WebTestSupport {

    private Map<String, Object> saved(String path, Map<String, Object> params) throws Exception {
        JsonNode result = json(HttpUtil.post(url(path), params).getContent());
        long id = result.get("data").get("id").asLong();
        Map<String, Object> row = jdbc.queryForMap("select title, content from article where id = ?", id);
        jdbc.update("delete from article where id = ?", id);
        row.put("raw", result.get("data").get("raw").isNull() ? null : result.get("data").get("raw").asText());
        return row;
    }

    @Test
    public void annotatedHandlerGetsEscapedParameters() throws Exception {
        Map<String, Object> params = FluentMap.<String, Object>Get("title", "<b>\"T\"&'</b>")
                .push("content", "<p>ok<script>alert(1)</script></p>").push("raw", "<i>r</i>");
        Map<String, Object> row = saved("/demo/xss/article", params);
        assertEquals("&lt;b&gt;&quot;T&quot;&amp;&#39;&lt;/b&gt;", row.get("title"));
        assertEquals("<p>ok</p>", row.get("content"));
        assertEquals("<i>r</i>", row.get("raw"));

        // a multipart body is resolved first, so its fields are escaped too
        row = saved("/demo/xss/article", FluentMap.<String, Object>Get(params).push("file", new byte[]{1, 2}));
        assertEquals("&lt;b&gt;&quot;T&quot;&amp;&#39;&lt;/b&gt;", row.get("title"));
        assertEquals("<i>r</i>", row.get("raw"));

        // the same parameters to a handler without @XSSFilter are stored as sent
        row = saved("/demo/plain/article", params);
        assertEquals("<b>\"T\"&'</b>", row.get("title"));
        assertEquals("<p>ok<script>alert(1)</script></p>", row.get("content"));
    }
}
