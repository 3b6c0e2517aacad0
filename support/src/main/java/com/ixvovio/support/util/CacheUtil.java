package com.ixvovio.support.util;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.constant.Application;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.search.Attribute;
import net.sf.ehcache.search.Query;
import net.sf.ehcache.search.Result;
import net.sf.ehcache.search.Results;

import org.springframework.cache.ehcache.EhCacheCacheManager;
import org.springframework.context.ApplicationContext;

/**
 * 对ehcache的二次封装
 */
public class CacheUtil {

    /**
     * The manager is resolved on first use and then reused by every method, including shutdown.
     */
    private static CacheManager cacheManager;

    private static Cache cachePool;

    private static CacheManager getCacheManager() {
        if (cacheManager == null) {
            ApplicationContext ac = null;
            try {
                ac = Application.getApplicationContext();
            } catch (ApplicationException e) {
                // 未注入Spring上下文时使用classpath下的ehcache.xml
            }
            // The classpath ehcache.xml is used when no Spring context is available, whether the
            // lookup returned null or threw ApplicationException.
            if (ac == null)
                cacheManager = CacheManager.create(CacheUtil.class.getResource("/ehcache.xml"));
            else {
                // The Spring bean named "cacheManager" must be an EhCacheCacheManager, or this
                // cast throws ClassCastException.
                EhCacheCacheManager ccm = (EhCacheCacheManager) ac.getBean("cacheManager");
                cacheManager = ccm.getCacheManager();
            }
        }
        return cacheManager;
    }

    /**
     * 获取缓存池
     *
     * @return 缓存池
     */
    public static Cache getCachePool() {
        // Only a non-null "appCache" is kept. If that cache is not configured, each call looks it
        // up again, and callers then fail on the null pool.
        if (cachePool == null)
            cachePool = getCacheManager().getCache("appCache");
        return cachePool;
    }

    /**
     * 获取缓存池
     *
     * @param name 缓存池名称
     * @return 缓存池
     */
    public static Cache getCachePool(String name) {
        // Named pools are looked up on every call and never cached.
        return getCacheManager().getCache(name);
    }

    /**
     * 将一个缓存对象放入缓存池
     *
     * @param key   键
     * @param value 值
     */
    public static void put(Object key, Object value) {
        Element element = new Element(key, value);
        put(element);
    }

    /**
     * 将一个缓存对象放入缓存池
     *
     * @param key                 键
     * @param value               值
     * @param timeToLiveInSeconds 存活时间
     */
    public static void put(Object key, Object value, int timeToLiveInSeconds) {
        put(key, value, timeToLiveInSeconds, 0);
    }

    /**
     * 将一个缓存对象放入缓存池
     *
     * @param key                 键
     * @param value               值
     * @param timeToLiveInSeconds 存活时间
     * @param timeToIdleInSeconds 空闲时间
     */
    public static void put(Object key, Object value, int timeToLiveInSeconds, int timeToIdleInSeconds) {
        // Ehcache's Element takes idle time before live time, the reverse of this method's
        // parameters. A value of 0 puts no limit on that dimension, so the three-argument put sets
        // no idle limit.
        Element element =
                new Element(key, value, timeToIdleInSeconds, timeToLiveInSeconds);
        put(element);
    }

    /**
     * 将一个缓存对象放入缓存池
     *
     * @param element 缓存对象
     */
    public static void put(Element element) {
        getCachePool().put(element);
    }

    /**
     * 通过键值查询对应缓存
     *
     * @param key 键值
     * @return 缓存对象
     */
    public static Element getElement(Object key) {
        return getCachePool().get(key);
    }

    /**
     * 通过键值查询对应缓存
     *
     * @param key 键值
     * @return 缓存对象
     */
    public static <T> T get(Object key) {
        Element element = getElement(key);
        // Returns null for a missing key, an expired element or a stored null value, so callers
        // cannot tell these apart.
        if (element != null && !getCachePool().isExpired(element)) {
            return (T) element.getObjectValue();
        }
        return null;
    }

    /**
     * 通过键值查询对应缓存
     *
     * @param keys keys
     * @param <T>  key类型
     * @param <V>  keyMapValue值
     * @return map
     */
    public static <T, V> Map<T, V> getByKeys(Object... keys) {
        return getByKeys(Arrays.asList(keys));
    }

    /**
     * 通过键值查询对应缓存
     *
     * @param keys keys
     * @param <T>  key类型
     * @param <V>  keyMapValue值
     * @return map
     */
    public static <T, V> Map<T, V> getByKeys(Collection<?> keys) {
        // Ehcache's getAll returns an entry for every requested key, so missing keys appear in the
        // result with null values.
        Map<Object, Element> map = getCachePool().getAll(keys);
        Map<T, V> resultMap = new HashMap<>();
        for (Object o : map.keySet()) {
            Element element = map.get(o);
            Object v = element == null ? null : element.getObjectValue();
            resultMap.put((T) o, (V) v);
        }
        return resultMap;
    }

    /**
     * 模糊查询
     *
     * @param likeOrNotLike true:ilike false:notIlike
     * @param keyRegs       模糊查询like语句使用的是正则表达式
     * @param <K>           key类型
     * @param <V>           keyMapValue值
     * @return map
     */
    private static <K, V> Map<K, V> search(boolean likeOrNotLike, String... keyRegs) {
        Cache cache = getCachePool();
        Query query = cache.createQuery().includeKeys().includeValues();
        // The pool must be configured as searchable and expose a "key" search attribute. Several
        // patterns are ANDed together, and ilike/notIlike match case-insensitively.
        Attribute attribute = cache.getSearchAttribute("key");
        Object k, v;
        for (String kr : keyRegs) {
            if (likeOrNotLike) {
                query.addCriteria(attribute.ilike(kr));
            } else {
                query.addCriteria(attribute.notIlike(kr));
            }
        }
        Results results = query.execute();
        Map<K, V> map = new HashMap<>();
        Result r;
        for (Object result : results.all()) {
            r = (Result) result;
            k = r.getKey();
            v = r.getValue();
            map.put((K) k, (V) v);
        }
        return map;
    }

    /**
     * 查询包含一堆字符串的缓存
     *
     * @param keyRegs 模糊查询正则表达式
     * @param <T>     key类型
     * @param <V>     keyMapValue值
     * @return map
     */
    public static <T, V> Map<T, V> searchKeyLike(String... keyRegs) {
        return search(true, keyRegs);
    }

    /**
     * 查询不包含一堆字符串的缓存
     *
     * @param keyRegs 模糊查询正则表达式
     * @param <T>     key类型
     * @param <V>     keyMapValue值
     * @return map
     */
    public static <T, V> Map<T, V> searchKeyNotLike(String... keyRegs) {
        return search(false, keyRegs);
    }

    /**
     * 移除缓存
     *
     * @param key 键
     */
    public static void remove(Object key) {
        getCachePool().remove(key);
    }

    /**
     * 检查某个缓存是否存在
     *
     * @param key 缓存键
     * @return boolean
     */
    public static boolean exists(Object key) {
        // getQuiet does not count as an access, so checking existence does not reset the element's
        // idle timer or statistics.
        Element element = getCachePool().getQuiet(key);
        if (element != null && !getCachePool().isExpired(element)) {
            return true;
        }
        return false;
    }

    /**
     * 停止并关闭CacheManager
     */
    public static void shutdown() {
        // The static manager and pool fields still point at the closed manager after this call.
        getCacheManager().shutdown();
    }
}
