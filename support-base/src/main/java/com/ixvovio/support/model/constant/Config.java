package com.ixvovio.support.model.constant;

import com.ixvovio.support.exception.ConfigAccessException;
import com.ixvovio.support.util.Convert;
import com.ixvovio.support.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.util.PropertyPlaceholderHelper;

public class Config {
    /**
     * Stays null until loadConfig runs; it is assigned only after the whole map is built, and
     * volatile makes that finished map visible to other threads.
     */
    private static volatile Map<String, String> configMap;

    public static Map<String, String> getConfigMap() {
        if (configMap == null) {
            loadConfig();
        }
        return configMap;
    }

    /**
     * Returns a new map holding only the keys that start with prefix, each with the prefix
     * removed, e.g. prefix "db." turns "db.url" into "url".
     */
    public static Map<String, String> getConfigMapByPrefix(String prefix) {
        if (configMap == null) {
            loadConfig();
        }
        Map<String, String> map = new HashMap<>();
        for (String key : configMap.keySet()) {
            if (key.startsWith(prefix)) {
                String newKey = key.substring(prefix.length());
                // Going through get means an empty value shows up here as null rather than "".
                String value = get(key);
                map.put(newKey, value);
            }
        }
        return map;
    }

    // -------------------- 根据配置项名称，return值 --------------------

    public static int getIntValue(String name) {
        // Throws ConfigAccessException when the key is absent; an empty value reaches Convert as
        // null.
        String v = get(name);
        return Convert.toIntValue(v);
    }

    public static int getIntValue(String name, int defaultValue) {
        // Absent and empty keys both come back as null here, so either one returns defaultValue;
        // e.g. a line "port=" gives defaultValue.
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toIntValue(v);
    }

    public static Integer getInteger(String name) {
        String v = get(name);
        return Convert.toInteger(v);
    }

    public static Integer getInteger(String name, Integer defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toInteger(v);
    }

    public static long getLongValue(String name) {
        String v = get(name);
        return Convert.toLongValue(v);
    }

    public static long getLongValue(String name, long defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toLongValue(v);
    }

    public static Long getLong(String name) {
        String v = get(name);
        return Convert.toLong(v);
    }

    public static Long getLong(String name, Long defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toLong(v);
    }

    public static boolean getBooleanValue(String name) {
        String v = get(name);
        return Convert.toBooleanValue(v);
    }

    public static boolean getBooleanValue(String name, boolean defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toBooleanValue(v);
    }

    public static Boolean getBoolean(String name) {
        String v = get(name);
        return Convert.toBoolean(v);
    }

    public static Boolean getBoolean(String name, Boolean defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toBoolean(v);
    }

    public static float getFloatValue(String name) {
        String v = get(name);
        return Convert.toFloatValue(v);
    }

    public static float getFloatValue(String name, float defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toFloatValue(v);
    }

    public static Float getFloat(String name) {
        String v = get(name);
        return Convert.toFloat(v);
    }

    public static Float getFloat(String name, Float defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toFloat(v);
    }

    public static double getDoubleValue(String name) {
        String v = get(name);
        return Convert.toDoubleValue(v);
    }

    public static double getDoubleValue(String name, double defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toDoubleValue(v);
    }

    public static Double getDouble(String name) {
        // Delegates to the defaulting overload, so a missing key yields null instead of throwing,
        // unlike getInteger(name) or getLong(name).
        return getDouble(name, null);
    }

    public static Double getDouble(String name, Double defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toDouble(v);
    }

    public static char getCharValue(String name) {
        String v = get(name);
        return Convert.toCharValue(v);
    }

    public static char getCharValue(String name, char defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toCharValue(v);
    }

    public static Character getCharacter(String name) {
        // Like getDouble(name), a missing key returns null rather than throwing.
        return getCharacter(name, null);
    }

    public static Character getCharacter(String name, Character defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toCharacter(v);
    }

    public static byte getByteValue(String name) {
        String v = get(name);
        return Convert.toByteValue(v);
    }

    public static byte getByteValue(String name, byte defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toByteValue(v);
    }

    public static Byte getByte(String name) {
        // A missing key returns null rather than throwing.
        return getByte(name, null);
    }

    public static Byte getByte(String name, Byte defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toByte(v);
    }

    public static short getShortValue(String name) {
        String v = get(name);
        return Convert.toShortValue(v);
    }

    public static short getShortValue(String name, short defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toShortValue(v);
    }

    public static Short getShort(String name) {
        // A missing key returns null rather than throwing.
        return getShort(name, null);
    }

    public static Short getShort(String name, Short defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toShort(v);
    }

    public static Date getDate(String name) {
        String v = get(name);
        return Convert.toDate(v);
    }

    public static Date getDate(String name, Date defaultValue) {
        String v = get(name, null);
        if (v == null) {
            return defaultValue;
        }
        return Convert.toDate(v);
    }

    /**
     * The base lookup for the getters without a default: an unknown key throws, a key present with
     * an empty value returns null, and anything else is returned unchanged.
     */
    public static String get(String name) {
        if (configMap == null) {
            loadConfig();
        }
        String value = configMap.get(name);
        if (value == null) {
            throw new ConfigAccessException("读取配置项出错，不存在[" + name + "]配置项");
        }
        if (value.isEmpty()) {
            return null;
        }
        return value;
    }

    /**
     * Maps both failure cases of get, an unknown key and an empty value, to defaultValue; e.g.
     * "a=" and an undefined "a" both return defaultValue.
     */
    public static String get(String name, String defaultValue) {
        String v;
        try {
            v = get(name);
        } catch (ConfigAccessException e) {
            return defaultValue;
        }
        if (v == null) {
            return defaultValue;
        }
        return v;
    }

    /**
     * Builds the map in three steps: merge all matching files, resolve ${...} placeholders, then
     * copy the result into a plain HashMap. Any failure is logged and rethrown as
     * ConfigAccessException, leaving configMap null so the next access tries again.
     */
    private static void loadConfig() {
        try {
            PathMatchingResourcePatternResolver pmr = new PathMatchingResourcePatternResolver();
            Resource[] resources = pmr.getResources("classpath*:properties/*.properties");
            Properties properties = new Properties();
            // fillProperties overwrites existing keys, so walking the resources from last to first
            // lets the first resource the resolver returns win when two files define the same key.
            // Files are decoded as GBK.
            for (int i = resources.length - 1; i >= 0; i--) {
                PropertiesLoaderUtils.fillProperties(properties, new EncodedResource(resources[i], "GBK"));
            }
            // With this two-argument constructor, placeholders that cannot be resolved are left as
            // written instead of causing an error.
            PropertyPlaceholderHelper placeholderHelper = new PropertyPlaceholderHelper("${", "}");
            Set<String> names = properties.stringPropertyNames();
            // stringPropertyNames returns a snapshot, so writing the resolved value back while
            // looping does not disturb the iteration.
            for (String name : names) {
                String value = properties.getProperty(name);
                value = placeholderHelper.replacePlaceholders(value, properties);
                properties.setProperty(name, value);
            }
            Map<String, String> map = new HashMap<>();
            for (String name : properties.stringPropertyNames()) {
                map.put(name, properties.getProperty(name));
            }
            configMap = map;
        } catch (Exception ex) {
            Log.error("读取配置文件错误：" + ex.getMessage());
            throw new ConfigAccessException("加载配置文件出错：" + ex.getMessage(), ex);
        }
    }

}
