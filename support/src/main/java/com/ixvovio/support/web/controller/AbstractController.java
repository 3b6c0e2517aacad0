/*
 * Binds a controller to an entity type and a service type taken from the subclass's generic
 * arguments, and looks the service bean up in the Spring context right after construction. A
 * DefaultService is looked up by a bean id that ServiceDAOInitiator derives from the entity class;
 * any other service type is looked up by class. The auto-admin helpers put a feature object into
 * the model, add an admin path prefix taken from the controller's own RequestMapping, and return
 * the shared admin list or edit view.
 */
package com.ixvovio.support.web.controller;

import com.ixvovio.support.dao.AbstractDAO;
import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.model.dto.AutoAdminToAddOrEditFeature;
import com.ixvovio.support.model.dto.AutoAdminToListFeature;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.service.AbstractService;
import com.ixvovio.support.service.DefaultService;
import com.ixvovio.support.util.FileUtil;
import com.ixvovio.support.util.ReflectionUtil;
import com.ixvovio.support.util.component.ServiceDAOInitiator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * <p>
 * This abstract controller class helps you to simplify the operation of the generic entity class which extends {@link BaseEntity} and instance of the corresponding service class which extends {@link AbstractService}, Usually, you can only extend {@link AbstractCRUDController} in most cases, because {@link AbstractCRUDController} can
 * help you deal with some cases like CRUD(create/retrieve/update/delete) operation automatically, it's more convinent to use.
 * </p>
 *
 *
 * @param <T>
 *            This controller gonna deal with the class.
 * @param <S>
 *            The service using.
 */
public abstract class AbstractController<T extends BaseEntity, S extends AbstractService<T, ? extends AbstractDAO<T>>> extends AbstractBaseController {
	/**
	 * Filled on first getService call and then reused for the life of the controller.
	 */
	protected S service;

	private Class<?> entityClass;

	private Class<?> serviceClass;

	public S getService() {
		// Both type getters run first because the lookup below reads the entityClass and
		// serviceClass fields directly.
		getEntityClass();
		getServiceClass();
		if (service == null) {
			if (serviceClass == DefaultService.class) {
				String serviceBeanID = ServiceDAOInitiator.getDefaultServiceBeanID(entityClass);
				service = (S) Application.getApplicationContext().getBean(serviceBeanID);
			} else
				service = (S) Application.getApplicationContext().getBean(serviceClass);
		}
		return service;
	}

	public Class<?> getEntityClass() {
		if (entityClass == null)
			entityClass = ReflectionUtil.getSuperClassGenericType(getClass());
		return entityClass;
	}

	public Class<?> getServiceClass() {
		if (serviceClass == null)
			serviceClass = ReflectionUtil.getSuperClassGenericType(getClass(), 1);
		return serviceClass;
	}

	@PostConstruct
	protected void init() {
		// Looks the service bean up once the container has built the controller, so a missing bean
		// shows up at startup rather than on the first request.
		getService();
	}

	@Override
	@ModelAttribute
	protected void modelAttribute(HttpServletRequest request, HttpServletResponse response) {
		super.modelAttribute(request, response);
	}

	protected ModelAndView autoAdminToListView() {
		return autoAdminToListView(new AutoAdminToListFeature());
	}

	protected ModelAndView autoAdminToListView(AutoAdminToListFeature feature) {
		model().put("autoAdminToListFeature", feature);
		this.putModelDataForAutoAdminView();
		return this.adminView("common/auto/toList");
	}

	protected ModelAndView autoAdminToAddOrEditView() {
		return autoAdminToAddOrEditView(new AutoAdminToAddOrEditFeature());
	}

	protected ModelAndView autoAdminToAddOrEditView(AutoAdminToAddOrEditFeature feature) {
		model().put("autoAdminToAddOrEditFeature", feature);
		this.putModelDataForAutoAdminView();
		return this.adminView("common/auto/toAddOrEdit");
	}

	/**
	 * Matches a mapping written with the literal placeholder "${app.admin.url.basePath}/",
	 * optionally after a leading slash, and captures the rest, so
	 * "/${app.admin.url.basePath}/user" gives "user".
	 */
	private static Pattern autoAdminPathPrefixPattern = Pattern.compile("/?\\$\\{app\\.admin\\.url\\.basePath\\}/(.*/?)");

	protected void putModelDataForAutoAdminView() {
		// Only the first mapped path is checked, so the class needs a RequestMapping with at least
		// one path.
		String[] pathArray = AnnotatedElementUtils.findMergedAnnotation(this.getClass(), RequestMapping.class).path();
		String path = pathArray[0];
		Matcher matcher = autoAdminPathPrefixPattern.matcher(path);
		if (!matcher.find())
			throw new ApplicationException("There is not a prefix path at RequestMapping of this controller");
		// The captured remainder passes through FileUtil.completeDirPathSlash and goes into the
		// model, where the auto-admin views use it as a path prefix.
		model().put("defaultAdminPathPrefix", FileUtil.completeDirPathSlash(matcher.group(1)));
	}

}
