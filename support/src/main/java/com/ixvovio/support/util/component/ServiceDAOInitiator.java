/*
 * Makes sure every JPA entity has a DAO bean and a service bean. Beans named after the entity are
 * reused; otherwise DefaultDAO and DefaultService definitions are registered through the registry
 * captured by PostProcessor. During @PostConstruct it caches, for each entity, the DAO bean or the
 * DAO class named in @ServiceDAO. After the context refresh it sets the dao property of every
 * AbstractService bean from that cache. @DependsOn ensures the application bean, and with it
 * Application's context, exists first.
 */
package com.ixvovio.support.util.component;

import com.ixvovio.support.dao.AbstractDAO;
import com.ixvovio.support.dao.DefaultDAO;
import com.ixvovio.support.model.annotation.ServiceDAO;
import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.service.AbstractService;
import com.ixvovio.support.service.DefaultService;
import com.ixvovio.support.util.ReflectionUtil;
import com.ixvovio.support.util.StringUtil;

import java.beans.Introspector;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.PostConstruct;
import javax.persistence.EntityManagerFactory;
import javax.persistence.metamodel.EntityType;
import javax.persistence.metamodel.Metamodel;

import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

/**
 * 对所有实体类,只要没有在实体类属性中指定dao或service,
 * 则为其自动指定默认的xxxDAO/xxxService(xxx为实体类名的首字母小写)<br>
 * xxxDAO/xxxService属性名用于spring注入时的@Resource,@Autowired
 */
@Component
@DependsOn("application")
public class ServiceDAOInitiator implements ApplicationListener<ContextRefreshedEvent>{
    private final PostProcessor postProcessor;
    private final EntityManagerFactory entityManagerFactory;
    private static final String daoSuffix = "DAO";
    private static final String serviceSuffix = "Service";

    @Autowired
    public ServiceDAOInitiator(PostProcessor postProcessor, EntityManagerFactory entityManagerFactory) {
        this.postProcessor = postProcessor;
        this.entityManagerFactory = entityManagerFactory;
    }

    /**
     * Keys are the entity Class for hand-written or annotated services, or the generated service
     * bean name for a DefaultService. Values are either a DAO bean instance or a DAO Class to
     * resolve later.
     */
    private ConcurrentHashMap<Object, Object> serviceOrEntityAndDaoOrDaoClassCache = new ConcurrentHashMap<>();
    @PostConstruct
    private void generate() {
        ApplicationContext context = Application.getApplicationContext();

        // Takes a snapshot of the bean names before any definitions are registered, so it lists
        // only beans that already existed.
        List<String> beanNames = Arrays.asList(context.getBeanDefinitionNames());
        Metamodel metamodel = entityManagerFactory.getMetamodel();
        Set<EntityType<?>> entityTypes = metamodel.getEntities();

        for (EntityType<?> entityType : entityTypes) {
            Class<?> clazz = entityType.getJavaType();
            ServiceDAO config = clazz.getAnnotation(ServiceDAO.class);
            // New beans are named from generationPrefix, while existing beans are searched by the
            // entity's simple name. With prefix "shop" on entity Order, it registers "shopDAO" but
            // looks for "orderDAO".
            String generationPrefix = getGenerationPrefix(clazz, config);
            String findPrefix = clazz.getSimpleName();
            Object value;
            // A missing annotation, or a dao still set to AbstractDAO.class, means no DAO was
            // chosen.
            if(config == null || config.dao() == AbstractDAO.class){
                String nameToFined = Introspector.decapitalize(findPrefix + daoSuffix);
                if (beanNames.contains(nameToFined)) {
                    value = context.getBean(nameToFined);
                } else{
                    // Each DefaultDAO receives its entity class as its constructor argument.
                    BeanDefinitionBuilder builderDAO = BeanDefinitionBuilder.rootBeanDefinition(DefaultDAO.class);
                    builderDAO.addConstructorArgValue(clazz);

                    String daoName = generationPrefix + daoSuffix;
                    BeanDefinitionRegistry beanDefinitionRegistry = postProcessor.getBeanDefinitionRegistry();
                    beanDefinitionRegistry.registerBeanDefinition(daoName, builderDAO.getBeanDefinition());
                    // getBean creates the newly registered DAO at once, so the cache holds an
                    // instance.
                    value = context.getBean(daoName);
                }
            } else{
                // Only the class is stored here; it is resolved to a bean in setDAOForService.
                value = config.dao();
            }
            if(config == null || config.service() == AbstractService.class){
                String nameToFined = Introspector.decapitalize(findPrefix + serviceSuffix);
                if (beanNames.contains(nameToFined)) {
                    // The existing service is its own class, so setDAOForService finds it through
                    // its entity class.
                    serviceOrEntityAndDaoOrDaoClassCache.put(clazz,value);
                } else{
                    // DefaultService gets no constructor arguments; its dao is injected after the
                    // context refresh.
                    BeanDefinitionBuilder builderService = BeanDefinitionBuilder.rootBeanDefinition(DefaultService.class);
                    
                    String serviceName = generationPrefix + serviceSuffix;
                    BeanDefinitionRegistry beanDefinitionRegistry = postProcessor.getBeanDefinitionRegistry();
                    beanDefinitionRegistry.registerBeanDefinition(serviceName, builderService.getBeanDefinition());
                    // Keyed by bean name, because every generated service shares the
                    // DefaultService class and the class alone cannot tell their entities apart.
                    serviceOrEntityAndDaoOrDaoClassCache.put(serviceName,value);
                }
            } else{
                // An annotated custom service is likewise found by entity class.
                serviceOrEntityAndDaoOrDaoClassCache.put(clazz,value);
            }
        }
    }

    /**
     * 获取对应实体的service在spring中的beanId(getBean的参数)
     */
    public static String getDefaultServiceBeanID(Class<?> entityClass){
        // Returns the name generate would register, which differs from a reused hand-written bean
        // whose name came from the simple class name.
        return getGenerationPrefix(entityClass, entityClass.getAnnotation(ServiceDAO.class)) + serviceSuffix;
    }

    /**
     * 获取对应实体的dao在spring中的beanId(getBean的参数)
     */
    public static String getDefaultDAOBeanID(Class<?> entityClass){
        return getGenerationPrefix(entityClass, entityClass.getAnnotation(ServiceDAO.class)) + daoSuffix;
    }

    private static String getGenerationPrefix(Class<?> entityClass, ServiceDAO config){
        String prefix;
        // A null annotation or an empty generationPrefix falls back to the uncapitalized simple
        // class name.
        if(config == null || StringUtil.isEmpty(config.generationPrefix())) {
            prefix = StringUtil.uncapitalize(entityClass.getSimpleName());
        } else{
            prefix = config.generationPrefix();
        }
        return prefix;
    }

    private void setDAOForService(){
        ApplicationContext context = Application.getApplicationContext();
        // Covers generated and hand-written services alike.
        Map<String, AbstractService> serviceMap = context.getBeansOfType(AbstractService.class);
        for (String serviceName : serviceMap.keySet()) {
            AbstractService service = serviceMap.get(serviceName);
            Object daoCacheKey;
            if(service instanceof DefaultService)
                daoCacheKey = serviceName;
            else{
                // Derives the entity from the unproxied service class with
                // ReflectionUtil.getSuperClassGenericType at index 0, matching the class keys
                // stored in generate.
                Class<?> entityClass = ReflectionUtil.getSuperClassGenericType(getClassOfServiceIsNotProxy(service), 0);
                daoCacheKey = entityClass;
            }
            // If no entry matches, value is null and null is set as the dao.
            Object value = serviceOrEntityAndDaoOrDaoClassCache.get(daoCacheKey);

            Object dao;
            // A DAO class from @ServiceDAO is looked up by type now that the context is fully
            // refreshed.
            if(value instanceof Class) dao = context.getBean((Class<?>) value);
            else dao = value;
            ReflectionUtil.setPropertyValue(service,"dao",dao);
        }
    }
    
    private Class<?> getClassOfServiceIsNotProxy(AbstractService service){
        if (AopUtils.isAopProxy(service) 
                || AopUtils.isCglibProxy(service) 
                || AopUtils.isJdkDynamicProxy(service)) {
            // For a proxy, the proxy class's superclass is taken as the service class, which fits
            // CGLIB's subclass proxies.
            return (service.getClass().getSuperclass());
        } else {
            return service.getClass();
        }
    }

    /**
     * Guards against ContextRefreshedEvent arriving more than once.
     */
    private volatile AtomicBoolean isInit = new AtomicBoolean(false);
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // compareAndSet lets only the first event run the injection.
        if(!isInit.compareAndSet(false, true)) return;
        setDAOForService();
    }
}
