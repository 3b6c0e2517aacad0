package com.ixvovio.example.web;

import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.model.dto.FluentMap;
import com.ixvovio.support.util.HttpUtil;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

import static org.junit.Assert.assertEquals;

/**
 * Job 19: XSSProcessFilter escapes the parameters of handlers marked @XSSFilter before they are bound.
 */
public class XSSFilterTest extends WebTestSupport {

    private Map<String, Object> saved(String path, Map<String, Object> params) throws Exception {
        JsonNode result = json(HttpUtil.post(url(path), params).getContent());
        // The row is deleted as soon as it is read, so repeated runs add nothing to the article
        // table.
        long id = result.get("data").get("id").asLong();
        Map<String, Object> row = jdbc.queryForMap("select title, content from article where id = ?", id);
        jdbc.update("delete from article where id = ?", id);
        // raw is read from the response rather than the table. A JSON null stays null instead of
        // becoming the text "null".
        row.put("raw", result.get("data").get("raw").isNull() ? null : result.get("data").get("raw").asText());
        return row;
    }

    @Test
    public void annotatedHandlerGetsEscapedParameters() throws Exception {
        // a GET to the POST-only address fails the handler lookup; the later POSTs are still escaped
        get("/demo/xss/article");
        Map<String, Object> params = FluentMap.<String, Object>Get("title", "<b>\"T\"&'</b>")
                .push("content", "<p>ok<script>alert(1)</script></p>").push("raw", "<i>r</i>");
        Map<String, Object> row = saved("/demo/xss/article", params);
        // All five characters are escaped: < > " & and ', the last as &#39;.
        assertEquals("&lt;b&gt;&quot;T&quot;&amp;&#39;&lt;/b&gt;", row.get("title"));
        // content is cleaned rather than escaped: the script element is dropped and the paragraph
        // stays.
        assertEquals("<p>ok</p>", row.get("content"));
        assertEquals("<i>r</i>", row.get("raw"));

        // a multipart body is resolved first, so its fields are escaped too
        // and its temporary upload file is removed after the request
        File uploads = Application.getApplicationContext().getBean(CommonsMultipartResolver.class).getFileItemFactory().getRepository();
        // The count before the upload is the baseline the cleanup must return to.
        int before = uploads.list().length;
        File upload = File.createTempFile("upload", ".bin");
        upload.deleteOnExit();
        Files.write(upload.toPath(), new byte[20000]);
        row = saved("/demo/xss/article", FluentMap.<String, Object>Get(params).push("file", upload));
        assertEquals("&lt;b&gt;&quot;T&quot;&amp;&#39;&lt;/b&gt;", row.get("title"));
        assertEquals("<i>r</i>", row.get("raw"));
        for (int i = 0; i < 50 && uploads.list().length != before; i++)
            Thread.sleep(100); // the filter cleans up after the response is sent
        assertEquals(before, uploads.list().length);

        // the same parameters to a handler without @XSSFilter are stored as sent
        row = saved("/demo/plain/article", params);
        assertEquals("<b>\"T\"&'</b>", row.get("title"));
        assertEquals("<p>ok<script>alert(1)</script></p>", row.get("content"));
    }
}
