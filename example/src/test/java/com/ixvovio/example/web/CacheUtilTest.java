/*
 * Exercises CacheUtil inside the Spring context of ExampleConfig. It puts three keys, checks that
 * the pool CacheUtil uses is the very appCache object of the injected ehcache manager, then reads,
 * searches by pattern, reads several keys at once and removes. Every key carries a per-run prefix,
 * and every key put is removed again at the end.
 */
package com.ixvovio.example.web;

import com.ixvovio.example.config.ExampleConfig;
import com.ixvovio.support.util.CacheUtil;
import com.ixvovio.support.util.component.IDGenerator;

import java.util.Map;

import net.sf.ehcache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Job 23: CacheUtil over the ehcache manager of ExampleConfig (pool appCache).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = ExampleConfig.class)
public class CacheUtilTest {

    /**
     * Injected from ExampleConfig and used only to compare its appCache with the pool CacheUtil
     * works on.
     */
    @Autowired
    private CacheManager ehCacheManager;

    @Test
    public void putGetSearchRemove() {
        // The prefix ends in an IDGenerator value; the exact count of 2 below assumes no other key
        // in the pool starts with it.
        String p = "cu" + IDGenerator.getID();
        CacheUtil.put(p + ".a", "A");
        CacheUtil.put(p + ".b", 2);
        // This key contains p but does not start with it, so the pattern p* must skip it, leaving
        // 2 matches out of 3 puts.
        CacheUtil.put("other" + p, "O");
        assertSame(ehCacheManager.getCache("appCache"), CacheUtil.getCachePool());
        assertEquals("A", CacheUtil.get(p + ".a"));
        assertTrue(CacheUtil.exists(p + ".b"));

        // The trailing * stands for any rest of the key, so both p.a and p.b match.
        Map<String, Object> found = CacheUtil.searchKeyLike(p + "*");
        assertEquals(2, found.size());
        // The value keeps its numeric type: the int 2 that was put comes back equal to Integer 2.
        assertEquals(2, found.get(p + ".b"));
        // The not-like search returns only keys outside the pattern, so p.a must be absent.
        assertFalse(CacheUtil.searchKeyNotLike(p + "*").containsKey(p + ".a"));

        // a key missing from the pool maps to null
        Map<String, Object> byKeys = CacheUtil.getByKeys(p + ".a", p + ".missing");
        assertEquals("A", byKeys.get(p + ".a"));
        assertNull(byKeys.get(p + ".missing"));

        // After removal, both get and exists must report the key as gone.
        CacheUtil.remove(p + ".a");
        assertNull(CacheUtil.get(p + ".a"));
        assertFalse(CacheUtil.exists(p + ".a"));
        CacheUtil.remove(p + ".b");
        CacheUtil.remove("other" + p);
    }
}
