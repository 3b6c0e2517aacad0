/*
 * Caches the byte output of Spring MVC handler methods that carry @CacheResponse (on the method or
 * on its controller class). Each entry is stored either in the ehcache pool "responseCache" or as
 * a file on disk, depending on the annotation's repository. In ehcache, one element per controller
 * Class holds a HashMap from action name to a LinkedHashMap of cache key to CacheResEntry. On
 * disk, the layout is base dir, then controller class name dir, then action name dir, then one
 * file per cache key. getCacheKey turns a request into a hashed key, putCache and getCache store
 * and read entries under the annotation's policy, and the delete overloads clear a whole store, a
 * controller, an action or one key. One shared read-write lock serializes the action-level puts,
 * reads and deletes.
 */
package com.ixvovio.support.util;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.annotation.CacheResponse;
import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.model.constant.Config;
import com.ixvovio.support.model.dto.CacheResEntry;
import com.ixvovio.support.model.dto.CacheResTransfer;
import com.ixvovio.support.model.enums.CacheResPolicy;
import com.ixvovio.support.model.enums.CacheResRepository;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.servlet.http.HttpServletRequest;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.springframework.util.Assert;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 对springMVC动作响应进行缓存的工具类
 */
public class CacheResUtil {

    /* 请求映射处理工具类 */
    private static RequestMappingHandlerMapping handlerMapping;

    /* ehcache缓存池 */
    private static Cache cachePool;

    /* 响应缓存存放文件的文件夹路径 */
    private static String cacheFileDirPath;

    /* 扫描到的<@CacheResponse>元数据存于此处，
     * key的规则为：className.actionName,例如：UserController.getUsers */
    private static Map<String, CacheResponse> cacheResponseMap = new HashMap<>();

    /* 保证放入缓存和读取缓存操作的 线程安全 */
    private static ReadWriteLock readPutCacheLock = new ReentrantReadWriteLock();

    static {
        // Runs once when the class is first loaded, so the Spring context and servlet context must
        // already be obtainable from Application at that moment.
        handlerMapping = Application.getApplicationContext().getBean(RequestMappingHandlerMapping.class);
        cachePool = CacheUtil.getCachePool("responseCache");
        // 资源文件缓存路径
        cacheFileDirPath = Application.getServletContext().
                getRealPath(FileUtil.completeDirPathSlash(Config.get("app.responseCache.file.dir")));

        // 扫描动作映射元数据，找出标注有<@CacheResponse>的控制器类和动作方法
        // key的规则为：className.actionName
        Map<RequestMappingInfo, HandlerMethod> handlerMethods = handlerMapping.getHandlerMethods();
        // Builds the annotation lookup used by every other method, keyed by fully qualified class
        // name plus "." plus method name, for example com.example.UserController.getUsers.
        // Overloaded handler methods with the same name share one key, and whichever is iterated
        // last wins.
        for (RequestMappingInfo requestMappingInfo : handlerMethods.keySet()) {
            HandlerMethod handlerMethod = handlerMethods.get(requestMappingInfo);
            // 若动作方法和动作方法所处的类都未标注<@CacheResponse>则不缓存
            CacheResponse cacheResponse = getCacheResponse(handlerMethod);
            // Neither the method nor its controller class is annotated, so the action is never
            // cached and getCacheResponse(clazz, actionName) returns null for it.
            if (cacheResponse == null) continue;
            cacheResponseMap.put(handlerMethod.getBeanType().getName() + "." + handlerMethod.getMethod().getName()
                    , cacheResponse);
        }
    }

    /**
     * 获取ehcache缓存池
     *
     * @return ehcache缓存池
     */
    public static Cache getCachePool() {
        return cachePool;
    }

    /**
     * 获取文件缓存路径
     *
     * @return 文件缓存路径
     */
    public static String getCacheFileDirPath() {
        return cacheFileDirPath;
    }


    /**
     * 清空所有缓存
     */
    public static void delete() {
        // Empties the entire response pool, which covers the ehcache store of every controller,
        // then empties the file store.
        cachePool.removeAll();
        // 清理本地缓存文件
        try {
            // The base directory is only created when the first file entry is written, so a
            // missing directory just means there is nothing on disk to clear.
            File dir = new File(cacheFileDirPath);
            if (dir.exists())
                FileUtil.cleanDir(cacheFileDirPath);
        } catch (IOException e) {
            throw new ApplicationException("清理文件缓存失败", e);
        }
    }

    /**
     * 清空某个控制器类所有缓存
     *
     * @param clazz 控制器类
     */
    public static void delete(Class<?> clazz) {
        // Ehcache elements are keyed by the Class object itself, so this drops every action map of
        // the controller in one call. The controller directory lookup returns null when nothing
        // was ever written to disk.
        cachePool.remove(clazz);
        // 删除本地缓存文件夹
        try {
            File dir = getControllerCacheDirFromFile(clazz);
            if (dir != null)
                FileUtil.deleteDir(dir);
        } catch (IOException e) {
            throw new ApplicationException("清理文件缓存失败", e);
        }
    }

    /**
     * 清空某个动作方法所有缓存
     *
     * @param clazz             控制器类
     * @param actionName        动作方法名
     */
    public static void delete(Class<?> clazz, String actionName) {
        // Unannotated actions have no cache in either store, so there is nothing to delete.
        CacheResponse cacheResponse = getCacheResponse(clazz, actionName);
        if (cacheResponse == null) return;
        try {
            // The write lock keeps getCache and putCache of other threads from seeing a
            // half-removed action.
            readPutCacheLock.writeLock().lock();
            if (cacheResponse.repository() == CacheResRepository.EHCACHE) {
                Map<String, LinkedHashMap<String, CacheResEntry>> controllerCacheMap = getControllerCacheMapFromEhCache(clazz);
                // Returning here still runs the finally block, which releases the lock.
                if (controllerCacheMap == null) return;
                // Mutates the map retrieved from the pool directly; nothing is put back into
                // ehcache afterwards.
                controllerCacheMap.remove(actionName);
            } else {
                File dir = getActionCacheDirFromFile(clazz, actionName);
                if (dir == null) return;
                try {
                    if (dir.exists())
                        FileUtil.deleteDir(dir);
                } catch (IOException e) {
                    throw new ApplicationException("清理文件缓存失败", e);
                }
            }
        } finally {
            readPutCacheLock.writeLock().unlock();
        }
    }

    /**
     * 清空某个动作方法种的某个缓存
     *
     * @param clazz             控制器类
     * @param actionName        动作方法名
     * @param cacheKey          缓存键
     */
    public static void delete(Class<?> clazz, String actionName, String cacheKey) {
        CacheResponse cacheResponse = getCacheResponse(clazz, actionName);
        if (cacheResponse == null) return;
        try {
            readPutCacheLock.writeLock().lock();
            if (cacheResponse.repository() == CacheResRepository.EHCACHE) {
                LinkedHashMap<String, CacheResEntry> actionCacheMap = getActionCacheMapFromEhCache(clazz, actionName);
                if (actionCacheMap == null) return;
                // Removing an absent key is a no-op; cacheKey must already be in hashed form, as
                // produced by getCacheKey.
                actionCacheMap.remove(cacheKey);
            } else {
                File file = getCacheFileFromFile(clazz, actionName, cacheKey);
                if (file == null) return;
                // The boolean result of delete is ignored, so a file that cannot be removed stays
                // without any error.
                file.delete();
            }
        } finally {
            readPutCacheLock.writeLock().unlock();
        }
    }

    /**
     * Hands a CacheResTransfer to later processing of the same request under the fixed attribute
     * name REQUEST_ATTR_KEY.
     */
    public static void putToRequestAttribute(CacheResTransfer cacheResTransfer, HttpServletRequest request) {
        request.setAttribute(REQUEST_ATTR_KEY, cacheResTransfer);
    }

    public static CacheResTransfer getFromRequestAttribute(HttpServletRequest request) {
        // Returns null when putToRequestAttribute was never called for this request.
        return (CacheResTransfer) request.getAttribute(REQUEST_ATTR_KEY);
    }

    /**
     * 获取标注在动作方法上的 <@CacheResponse>元数据
     *
     * @param clazz      控制器类
     * @param actionName 动作方法名
     * @return @CacheResponse元数据
     */
    public static CacheResponse getCacheResponse(Class<?> clazz, String actionName) {
        // Null when the action is unannotated, or when it does not match a handler method found by
        // the static scan.
        return cacheResponseMap.get(getActionAbstractCacheKey(clazz, actionName));
    }

    /**
     * 获取标注在动作方法上的 <@CacheResponse>元数据
     *
     * @param handlerMethod 处理器方法
     * @return @CacheResponse元数据
     */
    public static CacheResponse getCacheResponse(HandlerMethod handlerMethod) {
        // The method-level annotation takes precedence. The class-level one is the fallback, so it
        // applies to every action of that controller that has none of its own.
        CacheResponse cacheResponse = handlerMethod.getMethodAnnotation(CacheResponse.class);
        if (cacheResponse == null) {
            cacheResponse = handlerMethod.getBeanType().getAnnotation(CacheResponse.class);
        }
        return cacheResponse;
    }

    private static final String REQUEST_ATTR_KEY = "CACHE_RESPONSE_TRANSFER";

    /**
     * 获取控制器缓存的键规则 抽象化 的描述符
     *
     * @param clazz 控制器类
     * @return 控制器缓存的键的抽象标识
     */
    private static String getControllerAbstractCacheKey(Class<?> clazz) {
        // The fully qualified class name also names the controller's cache directory, see
        // getControllerCacheDirFromFile.
        return clazz.getName();
    }

    /**
     * 获取动作缓存的键规则 抽象化 的描述符
     *
     * @param clazz      控制器类
     * @param actionName 动作名
     * @return 动作方法缓存的键的抽象标识
     */
    private static String getActionAbstractCacheKey(Class<?> clazz, String actionName) {
        return getControllerAbstractCacheKey(clazz) + "." + actionName;
    }

    /**
     * 获取缓存文件，若缓存文件不存在则返回null
     *
     * @param clazz      控制器类
     * @param actionName 动作方法
     * @param cacheKey   缓存键
     * @return 缓存文件
     */
    public static File getCacheFileFromFile(Class<?> clazz, String actionName, String cacheKey) {
        return getCacheFileFromFile(clazz, actionName, cacheKey, false);
    }

    /**
     * 获取缓存文件
     * 注意：create为false且实际缓存文件不存在，则返回null
     * create为true，若实际动作方法缓存文件夹不存在则创建
     *
     * @param clazz      控制器类
     * @param actionName 动作方法
     * @param cacheKey   缓存键
     * @param create     缓存文件不存在时是否创建文件
     * @return 缓存文件
     */
    public static File getCacheFileFromFile(Class<?> clazz, String actionName, String cacheKey, boolean create) {
        // The create flag is passed down, so with create=true the controller and action
        // directories are made first.
        File dir = getActionCacheDirFromFile(clazz, actionName, create);
        if (dir == null) return null;
        // The file name is the cache key itself, so each distinct key of an action maps to exactly
        // one file.
        String filePath = FileUtil.completeDirPathSlash(dir.getAbsolutePath()) + File.separator + cacheKey;
        File file = new File(filePath);
        if (!file.exists()) {
            if (!create) return null;
            try {
                // Creates an empty file. The caller in putCache then fills it with writeBytes, and
                // an existing file is returned as is for overwriting.
                file.createNewFile();
            } catch (IOException e) {
                throw new ApplicationException(e);
            }
        }
        return file;
    }

    /**
     * 获取动作方法缓存文件夹，若文件夹不存在则返回null，不创建文件夹
     *
     * @param clazz      控制器类
     * @param actionName 动作方法
     * @return 动作方法缓存文件夹
     */
    public static File getActionCacheDirFromFile(Class<?> clazz, String actionName) {
        return getActionCacheDirFromFile(clazz, actionName, false);
    }

    /**
     * 根据缓存键构成规则获取动作方法缓存文件夹
     * 注意：create为false且实际动作方法缓存文件夹不存在，则返回null
     * create为true，若实际动作方法缓存文件夹不存在则创建
     *
     * @param clazz 控制器类
     * @return 动作方法缓存文件夹
     */
    public static File getActionCacheDirFromFile(Class<?> clazz, String actionName, boolean create) {
        File controllerDir = getControllerCacheDirFromFile(clazz, create);
        if (controllerDir == null) return null;
        String actionDirPath = FileUtil.completeDirPathSlash(controllerDir.getAbsolutePath())
                + File.separator + actionName;
        File actionDir = new File(actionDirPath);
        // mkdirs also creates the controller directory if needed. The exists check below returns
        // null if creation failed.
        if (create && !actionDir.exists()) actionDir.mkdirs();
        return actionDir.exists() ? actionDir : null;
    }

    /**
     * 根据缓存键构成规则获取控制器缓存文件夹，若文件夹不存在则返回null，不创建文件夹
     *
     * @param clazz 控制器类
     * @return 控制器缓存文件夹
     */
    public static File getControllerCacheDirFromFile(Class<?> clazz) {
        return getControllerCacheDirFromFile(clazz, false);
    }

    /**
     * 根据缓存键构成规则获取控制器缓存文件夹
     * 注意：create为false且实际控制器类缓存文件夹不存在，则返回null
     * create为true，若实际控制器缓存文件夹不存在则创建
     *
     * @param clazz 控制器类
     * @return 控制器缓存文件夹
     */
    public static File getControllerCacheDirFromFile(Class<?> clazz, boolean create) {
        // Joins the base path and the class name by plain concatenation, adding no separator here.
        File dir = new File(cacheFileDirPath + clazz.getName());
        if (create && !dir.exists()) dir.mkdirs();
        return dir.exists() ? dir : null;
    }

    /**
     * 从ehcache中通过控制器类名和动作方法，获取缓存字节数组Map，若不存在则返回null
     *
     * @param clazz      控制器类
     * @param actionName 动作方法名
     * @return 缓存字节数组Map
     */
    public static LinkedHashMap<String, CacheResEntry> getActionCacheMapFromEhCache(Class<?> clazz, String actionName) {
        return getActionCacheMapFromEhCache(clazz, actionName, false);
    }

    /**
     * 从ehcache中通过控制器类名和动作方法，获取缓存字节数组Map
     * <p>
     * create为true，若Map不存在则创建并放入缓存
     *
     * @param clazz      控制器类
     * @param actionName 动作方法名
     * @param create     缓存动作方法Map在ehcache中不存在时，是否放入缓存
     * @return 缓存字节数组Map
     */
    public static LinkedHashMap<String, CacheResEntry> getActionCacheMapFromEhCache(Class<?> clazz, String actionName,
                                                                                    boolean create) {
        // Navigates both levels of the ehcache layout: Class element, then action name. With
        // create=false, a missing level at either step yields null.
        Map<String, LinkedHashMap<String, CacheResEntry>> controllerMap =
                getControllerCacheMapFromEhCache(clazz, create);
        if (controllerMap == null) return null;
        LinkedHashMap<String, CacheResEntry> actionMap = controllerMap.get(actionName);
        if (create && actionMap == null) {
            // A LinkedHashMap keeps insertion order, which putCache and getCache rely on to treat
            // the first entry as the oldest.
            actionMap = new LinkedHashMap<>();
            controllerMap.put(actionName, actionMap);
        }
        return actionMap;
    }

    /**
     * 从ehcache中通过控制器类，获取缓存对象Map，若不存在则返回null
     *
     * @param clazz 控制器类
     * @return 缓存对象Map
     */
    public static Map<String, LinkedHashMap<String, CacheResEntry>> getControllerCacheMapFromEhCache(Class<?> clazz) {
        return getControllerCacheMapFromEhCache(clazz, false);
    }

    /**
     * 从ehcache中通过控制器类，获取缓存对象Map
     * <p>
     * create为true，若Map不存在则创建并放入缓存
     *
     * @param clazz  控制器类
     * @param create 缓存对象Map在ehcache中不存在时，是否放入缓存
     * @return 缓存对象Map
     */
    public static Map<String, LinkedHashMap<String, CacheResEntry>> getControllerCacheMapFromEhCache(Class<?> clazz,
                                                                                                    boolean create) {
        // getEhCacheValue treats an expired element like an absent one, so an expired controller
        // map is replaced by a fresh one when create is true.
        Map<String, LinkedHashMap<String, CacheResEntry>> map = getEhCacheValue(clazz);
        if (create && map == null) {
            map = new HashMap<>();
            // The new map is registered in the pool before entries are added to it. Later
            // additions go into this same instance without another put.
            putEhCacheValue(clazz, map);
        }
        return map;
    }

    /**
     * 获取缓存，以缓存实体形式返回
     * 当缓存实体为null时，表示缓存未命中
     *
     * @param controllerClass 控制器类
     * @param actionName      动作方法
     * @param cacheKey        缓存键
     * @return 缓存实体
     */
    public static CacheResEntry getCache(Class<?> controllerClass, String actionName, String cacheKey) {
        // The action must be annotated, because the overload below reads policy() and repository()
        // from this value without a null check.
        return getCache(controllerClass, actionName, cacheKey,
                CacheResUtil.getCacheResponse(controllerClass, actionName));
    }

    /**
     * 获取缓存，以缓存实体形式返回
     * 当缓存实体为null时，表示缓存未命中
     *
     * @param controllerClass 控制器类
     * @param actionName      动作方法
     * @param cacheKey        缓存键
     * @param cacheResponse   缓存元数据
     * @return 缓存实体
     */
    public static CacheResEntry getCache(Class<?> controllerClass, String actionName, String cacheKey,
                                         CacheResponse cacheResponse) {
        // SINGLE策略读取时会删掉多余的缓存，需要写锁
        Lock lock = cacheResponse.policy() == CacheResPolicy.SINGLE ? readPutCacheLock.writeLock() : readPutCacheLock.readLock();
        try {
            lock.lock();
            if (cacheResponse.repository() == CacheResRepository.EHCACHE) {
                LinkedHashMap<String, CacheResEntry> actionMap =
                        getActionCacheMapFromEhCache(controllerClass, actionName);
                if (actionMap == null) return null;
                // Under SINGLE, cacheKey is ignored. The first inserted entry is returned and
                // every later one is removed. With entries a, b and c, the result is a, and b and
                // c are dropped.
                if (cacheResponse.policy() == CacheResPolicy.SINGLE) {
                    Iterator<Map.Entry<String, CacheResEntry>> iterator = actionMap.entrySet().iterator();
                    if (!iterator.hasNext()) return null;
                    Map.Entry<String, CacheResEntry> e = iterator.next();
                    // 尽可能使只存在同一个响应的缓存
                    while (iterator.hasNext()) {
                        iterator.next();
                        iterator.remove();
                    }
                    return e.getValue();
                } else {
                    // Any policy other than SINGLE is an exact key lookup, and null means a cache
                    // miss.
                    return actionMap.get(cacheKey);
                }
            } else {
                File file;
                if (cacheResponse.policy() == CacheResPolicy.SINGLE) {
                    File dir = getActionCacheDirFromFile(controllerClass, actionName);
                    if (dir == null) return null;
                    // Under SINGLE the cache key is again ignored. Which file counts as the first
                    // depends on the order listFiles returns, which Java does not specify.
                    File[] files = dir.listFiles();
                    if (files.length == 0) return null;
                    file = files[0];
                    if (files.length != 1) {
                        // 尽可能使只存在同一个响应的缓存
                        for (int i = 0; i < files.length; i++) {
                            if (i == 0) continue;
                            files[i].delete();
                        }
                    }
                } else {
                    file = getCacheFileFromFile(controllerClass, actionName, cacheKey);
                }
                if (file == null) return null;
                // Covers a file removed after it was listed or looked up, for example by delete(),
                // which takes no lock.
                if (!file.exists()) return null;
                byte[] content;
                try {
                    content = FileUtil.readBytes(file);
                } catch (IOException e) {
                    throw new ApplicationException(e);
                }
                // Builds a file-based entry with the same shape as an ehcache one: the file name,
                // which is the cache key, the bytes, and the last-modified time as the cache date.
                return new CacheResEntry(file.getName(), content, new Date(file.lastModified()));
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 放入缓存
     *
     * @param controllerClass 控制器类
     * @param actionName      动作方法
     * @param request         请求对象
     * @param content         响应内容
     */
    public static void putCache(Class<?> controllerClass, String actionName, HttpServletRequest request,
                                byte[] content) {
        CacheResponse cacheResponse = getCacheResponse(controllerClass, actionName);
        // The key is derived from the request according to the annotation's method; see
        // getCacheKey.
        String cacheKey = getCacheKey(cacheResponse, request);
        putCache(controllerClass, actionName, cacheKey, cacheResponse, content);
    }

    /**
     * 放入缓存
     *
     * @param controllerClass 控制器类
     * @param actionName      动作方法
     * @param cacheKey        缓存键
     * @param content         响应内容
     */
    public static void putCache(Class<?> controllerClass, String actionName, String cacheKey,
                                byte[] content) {
        CacheResponse cacheResponse = getCacheResponse(controllerClass, actionName);
        putCache(controllerClass, actionName, cacheKey, cacheResponse, content);
    }

    /**
     * 放入缓存
     *
     * @param controllerClass 控制器类
     * @param actionName      动作方法
     * @param cacheKey        缓存键
     * @param content         响应内容
     */
    public static void putCache(Class<?> controllerClass, String actionName, String cacheKey,
                                CacheResponse cacheResponse, byte[] content) {
        try {
            // Held for the whole put, so readers never see a cleared but not yet refilled action
            // under the SINGLE policy.
            readPutCacheLock.writeLock().lock();
            if (cacheResponse.repository() == CacheResRepository.EHCACHE) {
                LinkedHashMap<String, CacheResEntry> actionMap =
                        getActionCacheMapFromEhCache(controllerClass, actionName, true);
                CacheResEntry cacheResEntry = new CacheResEntry(cacheKey, content, DateUtil.now());
                if (cacheResponse.policy() == CacheResPolicy.SINGLE) {
                    // Clearing first leaves exactly one entry per action under SINGLE.
                    actionMap.clear();
                }
                // Re-putting an existing key replaces its value but keeps its original insertion
                // position, so eviction order follows when a key was first stored.
                actionMap.put(cacheKey, cacheResEntry);
                if (cacheResponse.policy() == CacheResPolicy.MULTI) {
                    // Only one entry is evicted per put, always the earliest inserted. With
                    // maxElement 3, storing a fourth distinct key removes the first key.
                    if (actionMap.size() > cacheResponse.maxElement()) {
                        Iterator iterator = actionMap.entrySet().iterator();
                        iterator.next();
                        iterator.remove();
                    }
                }
            } else {
                File dir = getActionCacheDirFromFile(controllerClass, actionName, true);
                if (cacheResponse.policy() == CacheResPolicy.SINGLE) {
                    try {
                        // SINGLE empties the action directory before writing, matching the clear
                        // done on the ehcache side.
                        FileUtil.cleanDir(dir);
                    } catch (IOException e) {
                        throw new ApplicationException(e);
                    }
                }
                // Creates the file if missing. An existing file for the same key is overwritten by
                // writeBytes.
                File cacheFile = getCacheFileFromFile(controllerClass, actionName, cacheKey, true);
                try {
                    FileUtil.writeBytes(cacheFile, content);
                } catch (IOException e) {
                    throw new ApplicationException("写出缓存文件出错", e);
                }
                // 超出缓存条目限制，删掉最早的响应缓存数据
                if (cacheResponse.policy() == CacheResPolicy.MULTI) {
                    File[] files = dir.listFiles();
                    // Runs after the new file is written, so the count includes it. One file is
                    // removed, the one with the smallest lastModified. On a tie, the earlier file
                    // in listing order is kept as the earliest.
                    if (files.length > cacheResponse.maxElement()) {
                        File earliestFile = files[0];
                        for (File file : files) {
                            long d = file.lastModified();
                            if (d < earliestFile.lastModified()) earliestFile = file;
                        }
                        earliestFile.delete();
                    }
                }
            }
        } finally {
            // Releases the write lock taken in the try, including when an ApplicationException
            // escapes.
            CacheResUtil.readPutCacheLock.writeLock().unlock();
        }
    }

    /**
     * 获取缓存键
     *
     * @param controllerClass 控制器类
     * @param actionName      动作方法
     * @param request         请求对象
     * @return 缓存键
     */
    public static String getCacheKey(Class<?> controllerClass, String actionName, HttpServletRequest request) {
        CacheResponse cacheResponse = getCacheResponse(controllerClass, actionName);
        return getCacheKey(cacheResponse, request);
    }

    /**
     * 获取缓存键
     *
     * @param cacheResponse <@CacheResponse>元数据
     * @param request       请求对象
     * @return 缓存键
     */
    public static String getCacheKey(CacheResponse cacheResponse, HttpServletRequest request) {
        String cacheKey = null;
        // TIME and FOREVER use the constant key "1", so the action has a single entry, and they
        // reject the MULTI policy through Assert, which throws IllegalArgumentException. URI, QS
        // and URIQS key on the request URI, the query string, or both joined together.
        switch (cacheResponse.method()) {
            case TIME:
            case FOREVER:
                Assert.isTrue(cacheResponse.policy() != CacheResPolicy.MULTI,
                        cacheResponse.method().name() + "方式只能存储一个");
                cacheKey = "1";
                break;
            case URI:
                cacheKey = request.getRequestURI();
                break;
            case QS:
                cacheKey = request.getQueryString();
                break;
            case URIQS:
                // When there is no query string, string concatenation appends the text "null". For
                // example, /users with no query gives "/usersnull".
                cacheKey = request.getRequestURI() + request.getQueryString();
                break;
            case PARAMS:
                String[] names = cacheResponse.paramNames();
                StringBuilder sb = new StringBuilder();
                // Parameter values are appended in paramNames order with no separator, and a
                // missing parameter adds "null". For id=5 with page absent, this gives "5null".
                // id=1 with page=23 and id=12 with page=3 both give "123".
                for (String name : names) {
                    Assert.isTrue(StringUtil.isNotBlank(name), cacheResponse.method().name() + "paramName不能为空");
                    sb.append(request.getParameter(name));
                }
                cacheKey = String.valueOf(sb);
                break;
        }
        // A QS request without a query string, or a method value the switch does not handle, ends
        // up here, so all such requests share one fixed key.
        if (cacheKey == null) cacheKey = "___cacheKey___null___";
        // Every key is passed through md5_32 before use, so both ehcache keys and file names are
        // the digest, not the raw text.
        return convertPlainCacheKey(cacheKey);
    }

    /**
     * 使用md5_32位来 转化 缓存键
     *
     * @param cacheKey 缓存键
     * @return 转化后的缓存键
     */
    public static String convertPlainCacheKey(String cacheKey) {
        return EncryptionUtil.md5_32(cacheKey);
    }

    private static void putEhCacheValue(Object key, Object value) {
        // No TTL or idle time is given, so the element follows the expiry settings configured for
        // the pool.
        Element element = new Element(key, value);
        cachePool.put(element);
    }

    private static <T> T getEhCacheValue(Object key) {
        Element element = cachePool.get(key);
        if (element != null && !cachePool.isExpired(element)) {
            // Unchecked cast to whatever type the caller expects. An absent or expired element
            // gives null.
            return (T) element.getObjectValue();
        }
        return null;
    }
}
