/*
 * Spring MVC configuration: it registers the support library's interceptors and argument
 * resolvers, maps view names to JSPs, puts a Jackson converter ahead of the default converters and
 * wires Shiro through AccountRealm, a DefaultWebSecurityManager and the shiroFilter factory.
 * Placeholders such as ${app.admin.url.basePath} in mappings are resolved from ConfigProperties,
 * and AspectJ auto-proxying with class-based proxies is enabled for beans in this context.
 */
package com.ixvovio.example.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvovio.example.shiro.AccountRealm;
import com.ixvovio.support.util.component.ConfigProperties;
import com.ixvovio.support.web.interceptor.CacheResInterceptor;
import com.ixvovio.support.web.interceptor.ExceptionResolver;
import com.ixvovio.support.web.interceptor.PermissionInterceptor;
import com.ixvovio.support.web.interceptor.SplitToArrayMethodArgumentResolver;
import com.ixvovio.support.web.interceptor.StringTrimNullMethodArgumentResolver;

import java.util.List;

import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ViewResolverRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 示例应用的Web部分，与ExampleConfig一起由web.xml中的DispatcherServlet加载
 */
@Configuration
@EnableWebMvc
@EnableAspectJAutoProxy(proxyTargetClass = true)
@ComponentScan("com.ixvovio.example.web")
public class WebConfig implements WebMvcConfigurer {

    /**
     * Filled with the ObjectMapper bean by type, with this field name deciding if several
     * candidates exist.
     */
    @Autowired
    private ObjectMapper httpMessageObjectMapper;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Interceptors' preHandle runs in registration order, so PermissionInterceptor sees each
        // request before CacheResInterceptor does.
        registry.addInterceptor(new PermissionInterceptor());
        registry.addInterceptor(new CacheResInterceptor());
    }

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        // Custom resolvers are placed after Spring's annotation-based resolvers but before its
        // catch-all defaults.
        resolvers.add(new StringTrimNullMethodArgumentResolver());
        resolvers.add(new SplitToArrayMethodArgumentResolver());
    }

    @Override
    public void configureViewResolvers(ViewResolverRegistry registry) {
        // A view name such as auth/home resolves to /WEB-INF/jsp/auth/home.jsp.
        registry.jsp("/WEB-INF/jsp/", ".jsp");
    }

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        // extendMessageConverters runs after the defaults are added, so inserting at index 0 puts
        // this converter ahead of the default Jackson converter and JSON bodies are written with
        // httpMessageObjectMapper.
        converters.add(0, new MappingJackson2HttpMessageConverter(httpMessageObjectMapper));
    }

    /**
     * 校验失败时字段与消息（如name:must not be blank）进入json和提示信息页，没有自身消息的异常转到错误页
     */
    @Bean
    public ExceptionResolver exceptionResolver() {
        ExceptionResolver exceptionResolver = new ExceptionResolver();
        exceptionResolver.setValidToMsg(true);
        exceptionResolver.setForward("/error/exception.jsp");
        return exceptionResolver;
    }

    @Bean
    public CommonsMultipartResolver multipartResolver() {
        // DispatcherServlet looks up the bean named multipartResolver, so this method name has to
        // stay as it is.
        return new CommonsMultipartResolver();
    }

    @Bean
    public AccountRealm accountRealm() {
        return new AccountRealm();
    }

    @Bean
    public DefaultWebSecurityManager securityManager(AccountRealm accountRealm) {
        // The security manager authenticates and authorizes through this single realm.
        return new DefaultWebSecurityManager(accountRealm);
    }

    @Bean
    public ShiroFilterFactoryBean shiroFilter(DefaultWebSecurityManager securityManager) {
        ShiroFilterFactoryBean factoryBean = new ShiroFilterFactoryBean();
        factoryBean.setSecurityManager(securityManager);
        // No URL filter chain definitions are set on this factory; it only carries the security
        // manager.
        return factoryBean;
    }

    /**
     * 让@RequestMapping中的${app.admin.url.basePath}等占位符取Config的值
     */
    @Bean
    public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer() {
        // Declared static because it is a BeanFactoryPostProcessor and must be created before the
        // other beans of this class; its values come from ConfigProperties.
        PropertySourcesPlaceholderConfigurer configurer = new PropertySourcesPlaceholderConfigurer();
        configurer.setProperties(new ConfigProperties());
        return configurer;
    }

    @Bean
    public static LifecycleBeanPostProcessor lifecycleBeanPostProcessor() {
        // Also static because, as a bean post-processor, it must exist before ordinary beans; it
        // calls init and destroy on Shiro objects that implement Shiro's lifecycle interfaces.
        return new LifecycleBeanPostProcessor();
    }
}
