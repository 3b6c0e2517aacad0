/*
 * At startup, registers one HibernateActionListener with the session factory's event registry for
 * both pre-insert and pre-update events.
 */
package com.ixvovio.support.hibernate.listener;

import javax.annotation.PostConstruct;

import org.hibernate.SessionFactory;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.event.spi.PreInsertEventListener;
import org.hibernate.event.spi.PreUpdateEventListener;
import org.hibernate.internal.SessionFactoryImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Non-lazy, so the bean, and with it the registration, is created when the context starts rather
 * than on first use.
 */
@Component
@Lazy(false)
public class HibernateListenerRegister {

	@Autowired
	private SessionFactory sessionFactory;
	
	@PostConstruct
	public void registerListener(){
		HibernateActionListener listener = new HibernateActionListener();
		EventListenerRegistry registry = ((SessionFactoryImpl)sessionFactory).getServiceRegistry()
				.getService(EventListenerRegistry.class);
		// appendListeners adds after any listeners already registered for the event type instead
		// of replacing them.
		registry.appendListeners(EventType.PRE_INSERT, new PreInsertEventListener[]{listener});
		registry.appendListeners(EventType.PRE_UPDATE, new PreUpdateEventListener[]{listener});
	}
}
