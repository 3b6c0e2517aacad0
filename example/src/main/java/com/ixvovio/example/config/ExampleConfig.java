/*
 * Root Spring configuration for the data layer: a JDBC DataSource built from Config keys feeds a
 * Hibernate SessionFactory, which in turn feeds the transaction manager, while an ehcache
 * CacheManager backs Spring's cache abstraction. Component scanning covers both the support and
 * example packages but leaves out controllers, controller advice and other @Configuration classes,
 * so the web layer is left to WebConfig. Transactions use class-based proxies, so transactional
 * beans need not implement interfaces.
 */
package com.ixvovio.example.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvovio.support.model.constant.Config;
import com.ixvovio.support.util.component.ConfigProperties;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.cache.ehcache.EhCacheCacheManager;
import org.springframework.cache.ehcache.EhCacheManagerFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.Primary;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;
import org.springframework.web.bind.annotation.ControllerAdvice;

/**
 * 示例应用的数据部分：PostgreSQL数据源、Hibernate、事务、ehcache，扫描支持库与示例的组件
 */
@Configuration
@EnableTransactionManagement(proxyTargetClass = true)
@ComponentScan(basePackages = {"com.ixvovio.support", "com.ixvovio.example"},
        excludeFilters = {@ComponentScan.Filter(type = FilterType.ANNOTATION, classes = {Controller.class, ControllerAdvice.class, Configuration.class})})
public class ExampleConfig {

    @Bean
    public DataSource dataSource() {
        // DriverManagerDataSource opens a new JDBC connection for every request and does no
        // pooling.
        DriverManagerDataSource dataSource = new DriverManagerDataSource(Config.get("jdbc.url"),
                Config.get("jdbc.username"), Config.get("jdbc.password", ""));
        dataSource.setDriverClassName(Config.get("jdbc.driver"));
        return dataSource;
    }

    @Bean
    public LocalSessionFactoryBean sessionFactory(DataSource dataSource) {
        LocalSessionFactoryBean factoryBean = new LocalSessionFactoryBean();
        factoryBean.setDataSource(dataSource);
        // Only classes in com.ixvovio.example.entity are mapped, such as Account, Article,
        // Category and Notice; an entity placed in another package is not known to this
        // SessionFactory.
        factoryBean.setPackagesToScan("com.ixvovio.example.entity");
        // hibernate.*键原样交给Hibernate
        factoryBean.setHibernateProperties(new ConfigProperties());
        return factoryBean;
    }

    @Bean
    public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
        // Spring passes the SessionFactory produced by the LocalSessionFactoryBean above, so
        // transactions are bound to that factory's sessions.
        return new HibernateTransactionManager(sessionFactory);
    }

    @Bean
    public EhCacheManagerFactoryBean ehCacheManager() {
        EhCacheManagerFactoryBean factoryBean = new EhCacheManagerFactoryBean();
        // Cache definitions come from ehcache.xml on the classpath; setShared(true) makes the
        // factory use ehcache's VM-wide singleton CacheManager, so any other code that obtains the
        // singleton sees the same caches.
        factoryBean.setConfigLocation(new ClassPathResource("ehcache.xml"));
        factoryBean.setShared(true);
        return factoryBean;
    }

    @Bean
    public EhCacheCacheManager cacheManager(net.sf.ehcache.CacheManager ehCacheManager) {
        // Wraps the ehcache manager produced by ehCacheManager() so that Spring's cache
        // abstraction can use it; the parameter is matched to that bean by type.
        return new EhCacheCacheManager(ehCacheManager);
    }

    @Bean
    public ObjectMapper httpMessageObjectMapper() {
        return new ObjectMapper();
    }

    /**
     * @EnableWebMvc另有mvcValidator，ValidatorUtil按类型取时用这一个
     */
    @Bean
    @Primary
    public LocalValidatorFactoryBean validator() {
        return new LocalValidatorFactoryBean();
    }
}
