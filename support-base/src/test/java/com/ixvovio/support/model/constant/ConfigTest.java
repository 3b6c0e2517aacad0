/*
 * Exercises Config's typed getters against test.* keys, covering typed reads, prefix maps,
 * defaults for missing and empty keys, and which failures throw.
 */
package com.ixvovio.support.model.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvovio.support.exception.ConfigAccessException;
import com.ixvovio.support.exception.ConvertException;
import com.ixvovio.support.util.DateUtil;

import org.junit.Test;

public class ConfigTest {

    @Test
    public void readsTypedValuesWithPlaceholders() {
        assertEquals("http://127.0.0.1:8080/app", Config.get("test.url"));
        assertEquals(8080, Config.getIntValue("test.port"));
        assertEquals(Long.valueOf(12345678901L), Config.getLong("test.big"));
        assertTrue(Config.getBooleanValue("test.enabled"));
        assertEquals(0.75, Config.getDoubleValue("test.ratio"), 0);
        // The date is formatted back with DateUtil's default pattern, so this checks the parsed
        // value down to the second.
        assertEquals("2024-03-05 06:07:08", DateUtil.format(Config.getDate("test.date")));
        assertEquals("8080", Config.getConfigMapByPrefix("test.").get("port"));
    }

    @Test
    public void defaultsApplyToMissingAndEmptyKeys() {
        assertEquals(7, Config.getIntValue("test.missing", 7));
        // An empty value counts as absent: typed getters use the default, and get returns null
        // instead of throwing as it does for a missing key.
        assertEquals(7, Config.getIntValue("test.empty", 7));
        assertEquals("d", Config.get("test.empty", "d"));
        assertNull(Config.get("test.empty"));
        assertNull(Config.getDouble("test.missing"));
    }

    @Test
    public void missingKeyAndBadValueThrow() {
        try {
            Config.get("test.missing");
            fail();
        } catch (ConfigAccessException e) {
            assertTrue(e.getMessage().contains("test.missing"));
        }
        try {
            // A default does not hide a bad value, and the conversion error still surfaces, unlike
            // Convert.convert with a default, which swallows it.
            Config.getIntValue("test.bad", 1);
            fail();
        } catch (ConvertException e) {
            assertTrue(e.getMessage().contains("abc"));
        }
    }
}
