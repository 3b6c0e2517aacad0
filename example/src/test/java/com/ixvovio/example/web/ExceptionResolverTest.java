package com.ixvovio.example.web;

import com.ixvovio.support.model.dto.FluentMap;
import com.ixvovio.support.model.dto.http.Response;
import com.ixvovio.support.util.HttpUtil;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 18: ExceptionResolver answers a @ResponseBody handler with JSON and any other handler with the message page.
 */
public class ExceptionResolverTest extends WebTestSupport {

    @Test
    public void showMessageAsJsonOrPage() throws Exception {
        // The same message reaches a @ResponseBody handler as JSON with type "exception", and a
        // page handler as the msg paragraph.
        JsonNode result = json(HttpUtil.get(url("/demo/error/json"), FluentMap.<String, Object>Get("msg", "分类不存在")).getContent());
        assertFalse(result.get("success").asBoolean());
        assertEquals("分类不存在", result.get("msg").asText());
        assertEquals("exception", result.get("type").asText());

        String html = HttpUtil.get(url("/demo/error/page"), FluentMap.<String, Object>Get("msg", "分类不存在")).getContent();
        assertTrue(html, html.contains("<p id=\"msg\">分类不存在</p>"));
        // The back link is the absolute address of the application root.
        assertTrue(html, html.contains("<a id=\"back\" href=\"" + url("/") + "\">"));
    }

    @Test
    public void exceptionsWithoutOwnMessage() throws Exception {
        // a ShowMessageException without a message still gives the JSON and the message page
        JsonNode shown = json(HttpUtil.get(url("/demo/error/json")).getContent());
        assertFalse(shown.get("success").asBoolean());
        // The msg field is present and empty rather than null, since asText on a JSON null would
        // give "null".
        assertEquals("", shown.get("msg").asText());
        String html = HttpUtil.get(url("/demo/error/page")).getContent();
        assertTrue(html, html.contains("<p id=\"msg\"></p>"));

        // a failed validation on save: JSON with the field and its message, no row stored
        String countBlank = "select count(*) from category where name is null or trim(name) = ''";
        // Comparing counts before and after holds even when rows with blank names already exist.
        int before = jdbc.queryForObject(countBlank, Integer.class);
        JsonNode result = json(HttpUtil.post(url("/demo/category/add"), FluentMap.<String, Object>Get("name", " ")).getContent());
        assertFalse(result.get("success").asBoolean());
        assertEquals("name:must not be blank", result.get("msg").asText());
        assertEquals(before, (int) jdbc.queryForObject(countBlank, Integer.class));

        // an error with no message of its own goes to the example's error page, not to a 404
        Response error = HttpUtil.get(url("/base/bind?seq=x"));
        // seq=x cannot be converted, so a ConvertException is raised and the error page still
        // answers with status 200.
        assertEquals(200, error.getStatus());
        assertTrue(error.getContent(), error.getContent().contains("<p id=\"error\">ConvertException: "));
    }
}
