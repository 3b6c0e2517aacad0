/*
 * A Spring bean that captures the BeanDefinitionRegistry passed to it during container startup, so
 * other beans can register new bean definitions later. postProcessBeanFactory does nothing.
 */
package com.ixvovio.support.util.component;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.stereotype.Component;

/**
 * 通过实现BeanDefinitionRegistryPostProcessor接口,获取BeanDefinitionRegistry对象,
 * 用于注册BeanDefinition(Bean定义)
 */
@Component
public class PostProcessor implements BeanDefinitionRegistryPostProcessor {
	private BeanDefinitionRegistry beanDefinitionRegistry;

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		
	}

	@Override
	public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry beanDefinitionRegistry) throws BeansException {
		// Called by Spring before ordinary beans are created; until then the stored registry is
		// null.
		this.beanDefinitionRegistry = beanDefinitionRegistry;
	}

	/**
	 * ServiceDAOInitiator calls this to register default DAO and service definitions.
	 */
	public BeanDefinitionRegistry getBeanDefinitionRegistry() {
		return beanDefinitionRegistry;
	}

}
