/*
 * Sends GET and POST requests to the demo binding endpoints with HttpUtil, then checks both the
 * JSON reply and the table rows through JDBC. Trimming, splitting a comma list into ids, and
 * binding an article from a date string are checked with valid input. A non-numeric id and an
 * unparseable date are checked to be refused with success false and no change to the tables.
 */
package com.ixvovio.example.web;

import com.ixvovio.support.model.dto.FluentMap;
import com.ixvovio.support.util.HttpUtil;
import com.ixvovio.support.util.component.IDGenerator;

import com.fasterxml.jackson.databind.JsonNode;

import java.sql.Timestamp;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 20: @TrimNull and @SplitToArray resolvers, CustomDateTimeEditor and CustomStringEditor binding.
 */
public class ArgumentResolverTest extends WebTestSupport {

    /**
     * Inserts directly with JDBC and a generated id, so the rows exist without going through the
     * endpoints under test.
     */
    private long insertCategory(String name) {
        long id = IDGenerator.getID();
        jdbc.update("insert into category (id, name) values (?, ?)", id, name);
        return id;
    }

    @Test
    public void resolversAndEditors() throws Exception {
        JsonNode trimmed = json(HttpUtil.get(url("/demo/bind/trim"), FluentMap.<String, Object>Get("name", "  a b  ")).getContent());
        // Only the outer spaces are removed; the inner one stays.
        assertEquals("a b", trimmed.get("data").get("name").asText());
        // A value made only of spaces resolves to null.
        trimmed = json(HttpUtil.get(url("/demo/bind/trim"), FluentMap.<String, Object>Get("name", "   ")).getContent());
        assertTrue(trimmed.get("data").get("isNull").asBoolean());

        String name = unique("split");
        long id1 = insertCategory(name), id2 = insertCategory(name), kept = insertCategory(name);
        // The empty element between the two commas is dropped, so exactly two ids are deleted and
        // the third row stays.
        JsonNode deleted = json(HttpUtil.post(url("/demo/bind/delete"), FluentMap.<String, Object>Get("ids", id1 + ",," + id2)).getContent());
        assertEquals(2, deleted.get("data").get("deleted").asInt());
        // queryForObject needs exactly one remaining row with this name.
        assertEquals(kept, (long) jdbc.queryForObject("select id from category where name = ?", Long.class, name));
        jdbc.update("delete from category where name = ?", name);

        JsonNode saved = json(HttpUtil.post(url("/demo/bind/article"),
                FluentMap.<String, Object>Get("title", "   ").push("content", "c").push("publishTime", "2024-05-06 07:08:09")).getContent());
        Map<String, Object> row = jdbc.queryForMap("select title, content, publishtime from article where id = ?", saved.get("data").get("id").asLong());
        // The row is deleted before the assertions, so a failing assertion leaves nothing behind.
        jdbc.update("delete from article where id = ?", saved.get("data").get("id").asLong());
        assertNull(row.get("title"));
        assertEquals("c", row.get("content"));
        assertEquals(Timestamp.valueOf("2024-05-06 07:08:09"), row.get("publishtime"));
    }

    @Test
    public void badValuesAreRefusedAsJson() throws Exception {
        // an id that is no number fails the conversion of the whole array: nothing is deleted
        String name = unique("split");
        long id = insertCategory(name);
        // One bad element fails the whole conversion, so the valid id is not deleted either.
        JsonNode result = json(HttpUtil.post(url("/demo/bind/delete"), FluentMap.<String, Object>Get("ids", id + ",x")).getContent());
        assertFalse(result.get("success").asBoolean());
        assertEquals(1, (int) jdbc.queryForObject("select count(*) from category where id = ?", Integer.class, id));
        jdbc.update("delete from category where id = ?", id);

        // a date CustomDateTimeEditor can't parse is a bind error: no article stored
        String title = unique("date");
        result = json(HttpUtil.post(url("/demo/bind/article"), FluentMap.<String, Object>Get("title", title).push("publishTime", "not a date")).getContent());
        assertFalse(result.get("success").asBoolean());
        assertEquals(0, (int) jdbc.queryForObject("select count(*) from article where title = ?", Integer.class, title));
    }
}
