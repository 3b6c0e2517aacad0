package com.ixvovio.example.web;

import com.ixvovio.support.util.CacheUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Job 23: without a Spring context CacheUtil falls back to the ehcache.xml on the classpath.
 */
public class CacheUtilFallbackTest {

    @Test
    public void worksWithoutApplicationContext() {
        CacheUtil.put("fallback", "F");
        assertEquals("F", CacheUtil.get("fallback"));
        // A pattern with no wildcard still matches the one key equal to it, so the result holds
        // exactly that entry.
        assertEquals(1, CacheUtil.searchKeyLike("fallback").size());
        CacheUtil.remove("fallback");
        CacheUtil.shutdown();
    }
}
