/*
 * Stamps annotated time fields just before Hibernate inserts or updates an entity. Each callback
 * walks the persister's property names by index and looks up @CreateTime and @ModifyTime on each
 * property through ReflectionUtil. It then writes one Date into both the entity and the event
 * state at the same index. Inserts stamp both kinds; updates refresh only @ModifyTime and reject a
 * null @CreateTime.
 */
package com.ixvovio.support.hibernate.listener;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.annotation.CreateTime;
import com.ixvovio.support.model.annotation.ModifyTime;
import com.ixvovio.support.util.ReflectionUtil;

import java.util.Date;

import org.hibernate.event.spi.PreInsertEvent;
import org.hibernate.event.spi.PreInsertEventListener;
import org.hibernate.event.spi.PreUpdateEvent;
import org.hibernate.event.spi.PreUpdateEventListener;

public class HibernateActionListener implements PreUpdateEventListener, PreInsertEventListener {

	@Override
	public boolean onPreInsert(PreInsertEvent event) {
		Object obj = event.getEntity();
		Class clazz = obj.getClass();
		// Taken once per event, so all stamped fields of one row share the same instant.
		Date curTime = new Date();
		String[] pNameArray = event.getPersister().getPropertyNames();
		for(int i = 0; i < pNameArray.length; i++){
			String pName = pNameArray[i];
			CreateTime anno1 = ReflectionUtil.getPropertyAnnotation(clazz, pName, CreateTime.class);
			ModifyTime anno2 = ReflectionUtil.getPropertyAnnotation(clazz, pName, ModifyTime.class);
			if(anno1 != null || anno2 != null){
				ReflectionUtil.setBeanPropertyValue(obj, pName, curTime);
				// Hibernate writes the row from this state array, so setting only the bean would
				// not reach the SQL; names and state share the persister's order, so index i
				// matches.
				event.getState()[i] = curTime;
			}
		}
		// False lets the insert proceed; true would veto it.
		return false;
	}

	@Override
	public boolean onPreUpdate(PreUpdateEvent event) {
		Object obj = event.getEntity();
		Class clazz = obj.getClass();
		Date curTime = new Date();
		String[] pNameArray = event.getPersister().getPropertyNames();
		for(int i = 0; i < pNameArray.length; i++){
			String pName = pNameArray[i];
			CreateTime anno1 = ReflectionUtil.getPropertyAnnotation(clazz, pName, CreateTime.class);
			if(anno1 != null){
				if(ReflectionUtil.getPropertyValue(obj, pName) == null){
					throw new ApplicationException("@CreateTime注解的字段在更新时不能为空");
				}
			}
			ModifyTime anno2 = ReflectionUtil.getPropertyAnnotation(clazz, pName, ModifyTime.class);
			if(anno2 != null){
				ReflectionUtil.setBeanPropertyValue(obj, pName, curTime);
				event.getState()[i] = curTime;
			}
		}
		return false;
	}
}
