/*
 * Checks that ConvertList and ConvertMap convert stored values when read and report failures in
 * Convert's message format.
 */
package com.ixvovio.support.model.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixvovio.support.exception.ConvertException;
import com.ixvovio.support.util.DateUtil;

import java.util.Arrays;

import org.junit.Test;

public class ConvertCollectionsTest {

    @Test
    public void listGettersConvertValues() {
        // push(1, ...) inserts at index 1, so the list becomes [12, the date string, null, true],
        // and the index checks below depend on that layout.
        ConvertList<Object> list = ConvertList.<Object>Get("12", null, "true").push(1, "2024-03-05 06:07:08");
        assertEquals(Integer.valueOf(12), list.getInteger(0));
        assertEquals(12L, list.getLongValue(0));
        assertEquals("2024-03-05 06:07:08", DateUtil.format(list.getDate(1)));
        assertNull(list.getInteger(2));
        assertEquals(0, list.getIntValue(2));
        assertEquals(Boolean.TRUE, list.getBoolean(3));
        assertEquals(Double.valueOf(12), list.get(0, Double.class));
    }

    @Test
    public void mapGettersConvertValues() {
        // pushIfAbsent leaves the existing n = 3.0, which getInteger reads as 3; keys keep
        // insertion order.
        ConvertMap<String, Object> map = ConvertMap.<String, Object>Get("n", 3.0).push("s", "abc").pushIfAbsent("n", 9);
        assertEquals(Integer.valueOf(3), map.getInteger("n"));
        assertNull(map.getInteger("missing"));
        assertEquals(0, map.getIntValue("missing"));
        assertEquals("abc", map.getString("s"));
        assertEquals(Arrays.asList("n", "s"), Arrays.asList(map.keySet().toArray()));
        try {
            map.getIntValue("s");
            fail();
        } catch (ConvertException e) {
            // The expected text is exactly the message Convert.convert builds for the value abc
            // and the type Integer.
            assertEquals("将[abc]转换到[java.lang.Integer]类型出错", e.getMessage());
        }
    }
}
