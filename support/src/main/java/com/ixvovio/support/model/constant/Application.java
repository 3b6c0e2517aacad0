/*
 * Spring component that keeps the injected application context in a static field, so static calls
 * anywhere can fetch beans, services, the servlet request, response and session, the Hibernate
 * session and the JPA metamodel. Most helpers go through getApplicationContext, which throws until
 * Spring has called setApplicationContext. The servlet context, the JSON mapper and a name-keyed
 * map of services are looked up once and then kept in static fields. The request helpers read the
 * request bound to the calling thread, so they work only inside request handling. It also derives
 * a client IP and an absolute base URL from a request.
 */
package com.ixvovio.support.model.constant;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.service.AbstractService;
import com.ixvovio.support.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.metamodel.EntityType;
import javax.persistence.metamodel.Metamodel;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
@SuppressWarnings({"rawtypes", "unchecked"})
public class Application implements ApplicationContextAware, BeanFactoryPostProcessor {

    // These constants are read from Config once, when the class is initialized; later changes to
    // the configuration do not reach them.
    public final static String KEY_ATTR_ABSURL = Config.get("app.key.attr.absoluteURL");
    public final static String KEY_ATTR_CTXPATH = Config.get("app.key.attr.contextPath");
    public final static String KEY_ATTR_URL = Config.get("app.key.attr.url");
    public final static String ADMIN_BASE_PATH = Config.get("app.admin.url.basePath");
    // Page size and page number have fallbacks of 20 rows and page 1, passed as the second
    // argument to getIntValue.
    public final static int DEFAULT_PAGE_ROWS = Config.getIntValue("app.default.page.rows", 20);
    public final static int DEFAULT_PAGE_NUM = Config.getIntValue("app.default.page.num", 1);
    public final static String LINE_SEPARATOR = System.getProperty("line.separator");

    // Static so the static helpers can reach it; it is written only by setApplicationContext.
    private static ApplicationContext applicationContext;
    private static ServletContext servletContext;
    private static ObjectMapper httpMessageObjectMapper;
    // Null until the first getService(String) call; after that it maps every AbstractService bean
    // name to its bean.
    private static Map<String, AbstractService> serviceNameCacheMap;
    // Read once at class load; when true, getClientIP prefers the x-real-ip header over the socket
    // address.
    private static final boolean getXRealIP = Config.getBoolean("app.clientIP.xRealIP");

    // Every bean lookup in this class passes through here, so all of them fail with this
    // ApplicationException before injection.
    public static ApplicationContext getApplicationContext() {
        if (applicationContext == null)
            throw new ApplicationException("applicationContext还未注入");
        return applicationContext;
    }

    // Lookup by type goes straight to Spring's getBean, which throws when no bean or more than one
    // bean matches.
    public static <T extends AbstractService> T getService(Class<T> clazz) {
        return getApplicationContext().getBean(clazz);
    }

    // An unknown name returns null instead of throwing; the unchecked cast means a wrong target
    // type fails as a ClassCastException at the caller.
    public static <T extends AbstractService> T getService(String name) {
        getServiceInit();
        return (T) serviceNameCacheMap.get(name);
    }

    // The map is built on first use and never rebuilt, so a later call sees the same set of
    // services.
    private static void getServiceInit() {
        if (serviceNameCacheMap != null)
            return;
        // Fill a local map first so other callers never see a half-built cache
        Map<String, AbstractService> cacheMap = new HashMap<>();
        // Bean names of subclasses of AbstractService are included, because the lookup is by
        // assignable type.
        String[] names = getApplicationContext().getBeanNamesForType(AbstractService.class);
        for (String name : names) {
            AbstractService service = (AbstractService) getApplicationContext().getBean(name);
            cacheMap.put(name, service);
        }
        serviceNameCacheMap = cacheMap;
    }

    // Outside a request thread, RequestContextHolder returns null and the call on it throws a
    // NullPointerException; the same holds for getResponse.
    public static HttpServletRequest getRequest() {
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        return ((ServletRequestAttributes) requestAttributes).getRequest();
    }

    public static HttpServletResponse getResponse() {
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        return ((ServletRequestAttributes) requestAttributes).getResponse();
    }

    // Looked up from the context on first call and cached in the static field afterwards.
    public static ServletContext getServletContext() {
        if (servletContext == null)
            servletContext = getApplicationContext().getBean(ServletContext.class);
        return servletContext;
    }

    // The servlet getSession() creates a new HTTP session when the request has none.
    public static HttpSession getHttpSession() {
        return getRequest().getSession();
    }

    public static SessionFactory getSessionFactory() {
        return getApplicationContext().getBean(SessionFactory.class);
    }

    // Returns the session Hibernate binds to the surrounding context rather than opening a new
    // one.
    public static Session getSession() {
        return getSessionFactory().getCurrentSession();
    }

    public static Metamodel getMetamodel() {
        return getSession().getMetamodel();
    }

    // Per JPA, entity() throws IllegalArgumentException when clazz is not a managed entity.
    public static <T> EntityType<T> getEntityType(Class<T> clazz) {
        return getMetamodel().entity(clazz);
    }

    public static String getClientIP(HttpServletRequest request) {
        String ip = null;
        if (getXRealIP) {
            ip = request.getHeader("x-real-ip");
        }
        if (StringUtil.isBlank(ip)) {
            ip = request.getRemoteAddr();
        }
        // Only this fully written IPv6 loopback string is mapped to 127.0.0.1.
        if (ip != null && ip.equals("0:0:0:0:0:0:0:1")) {
            ip = "127.0.0.1";
        }
        return ip;
    }

    // A configured app.ABSURL wins over anything taken from the request.
    public static String getAbsoluteURL(HttpServletRequest request) {
        String configURL = Config.get("app.ABSURL", null);
        if (configURL != null)
            return configURL;
        int port = request.getServerPort();
        String scheme = request.getScheme();
        String serverName = request.getServerName();
        String url = scheme + "://" + serverName;
        if (port != 80) {
            url += ":" + port;
        }
        return url + request.getServletContext().getContextPath();
    }

    // Tries x-forwarded-for, then Proxy-Client-IP, then WL-Proxy-Client-IP, then the socket
    // address; a blank value or "unknown" moves on to the next source, and header values come
    // straight from the request.
    public static String getClientIPNoSafe(HttpServletRequest request) {
        String ip = request.getHeader("x-forwarded-for");
        if (StringUtil.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("Proxy-Client-IP");
        }
        if (StringUtil.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("WL-Proxy-Client-IP");
        }
        if (StringUtil.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getRemoteAddr();
        }
        if (ip != null) {
            ip = ip.trim().split(",")[0];
            if (ip.equals("0:0:0:0:0:0:0:1")) {
                ip = "127.0.0.1";
            }
        }
        return ip;
    }

    // Fetched by the bean name httpMessageObjectMapper, not by type, and cached after the first
    // call.
    public static ObjectMapper getHttpMessageObjectMapper() {
        if (httpMessageObjectMapper == null) {
            httpMessageObjectMapper = (ObjectMapper) getApplicationContext().getBean("httpMessageObjectMapper");
        }
        return httpMessageObjectMapper;
    }

    // Spring calls this while building the context; it sets the static field that every helper
    // here depends on.
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        Application.applicationContext = applicationContext;
    }

    // As a BeanFactoryPostProcessor this bean is created before every ordinary bean, so the context
    // is stored before any DAO or service constructor calls getApplicationContext.
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

}
