/*
 * Checks that cached answers of CacheController keep being served after the data changes, until
 * they are removed through /cache/delete. Each test works on categories with its own name. count
 * covers a cached JSON count, page covers a page cached as a file, and total covers a SINGLE
 * action's ehcache map filled by hand. cleanUp posts delete with no arguments and removes the
 * test's categories.
 */
package com.ixvovio.example.web;

import com.ixvovio.support.model.dto.CacheResEntry;
import com.ixvovio.support.model.dto.FluentMap;
import com.ixvovio.support.util.CacheResUtil;
import com.ixvovio.support.util.EncryptionUtil;
import com.ixvovio.support.util.HttpUtil;
import com.ixvovio.support.util.component.IDGenerator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 21: @CacheResponse through CacheResFilter/CacheResInterceptor, kept in ehcache or in files under
 * app.responseCache.file.dir, and removed with CacheResUtil.delete.
 */
public class ResponseCacheTest extends WebTestSupport {

    /**
     * A fresh name per test instance, so cached entries keyed by another test's name never match.
     */
    private final String name = unique("cache");

    private void addCategory() {
        jdbc.update("insert into category (id, name) values (?, ?)", IDGenerator.getID(), name);
    }

    private int count() throws Exception {
        // The count is read from data.count of the JSON answer.
        return json(HttpUtil.get(url("/cache/count"), FluentMap.<String, Object>Get("name", name)).getContent()).get("data").get("count").asInt();
    }

    /**
     * The first argument becomes action and every later one name. For example, delete("count",
     * name) posts action=count and name=<name>, while delete() posts an empty form.
     */
    private void delete(String... actionAndName) {
        FluentMap<String, Object> params = FluentMap.Get();
        for (int i = 0; i < actionAndName.length; i++) {
            params.push(i == 0 ? "action" : "name", actionAndName[i]);
        }
        HttpUtil.post(url("/cache/delete"), params);
    }

    @After
    public void cleanUp() {
        delete();
        jdbc.update("delete from category where name = ?", name);
    }

    @Test
    public void ehcacheResponseServedUntilDeleted() throws Exception {
        addCategory();
        // The first call caches a count of 1.
        assertEquals(1, count());
        addCategory();
        // A second row now exists, but the cached answer still says 1.
        assertEquals(1, count());
        delete("count", name);
        // Once the count entry for this name is deleted, the next call counts again and gets 2.
        assertEquals(2, count());
    }

    @Test
    public void fileResponseServedUntilDeleted() throws Exception {
        addCategory();
        String page = HttpUtil.get(url("/cache/page"), FluentMap.<String, Object>Get("name", name)).getContent();
        // The path is relative to the working directory. It holds one directory per controller
        // class name and action.
        File actionDir = new File("src/main/webapp/WEB-INF/responseCache/" + CacheController.class.getName() + "/page");
        // The file name is the 32-character MD5 of the path followed directly by the query string,
        // with no separator between them.
        File cacheFile = new File(actionDir, EncryptionUtil.md5_32("/cache/page" + "name=" + name));
        // The stored file must hold exactly the body that was served, read as UTF-8.
        assertEquals(page, new String(Files.readAllBytes(cacheFile.toPath()), StandardCharsets.UTF_8));

        addCategory();
        assertEquals(page, HttpUtil.get(url("/cache/page"), FluentMap.<String, Object>Get("name", name)).getContent());
        // Called with no name, the delete removes the whole action directory, not just this file.
        delete("page");
        assertFalse(actionDir.exists());
        page = HttpUtil.get(url("/cache/page"), FluentMap.<String, Object>Get("name", name)).getContent();
        // The fresh page counts both rows.
        assertTrue(page, page.contains(name + ": 2"));
    }

    @Test
    public void singleResponseKeepsTheFirstOfSeveralEntries() throws Exception {
        // a SINGLE action whose ehcache map holds more than one entry serves the first and drops the rest
        LinkedHashMap<String, CacheResEntry> entries = CacheResUtil.getActionCacheMapFromEhCache(CacheController.class, "total", true);
        entries.put("k1", new CacheResEntry("k1", "{\"first\":1}".getBytes(StandardCharsets.UTF_8), new Date()));
        entries.put("k2", new CacheResEntry("k2", "{\"second\":2}".getBytes(StandardCharsets.UTF_8), new Date()));
        entries.put("k3", new CacheResEntry("k3", "{\"third\":3}".getBytes(StandardCharsets.UTF_8), new Date()));
        assertEquals("{\"first\":1}", HttpUtil.get(url("/cache/total")).getContent());
        // Insertion order of the LinkedHashMap decides which entry is first: k1 is served, and k2
        // and k3 are dropped from this same map.
        assertEquals(Collections.singleton("k1"), entries.keySet());
    }
}
