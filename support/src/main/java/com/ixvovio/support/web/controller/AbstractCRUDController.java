/*
 * Adds fixed CRUD routes to a controller: one mapping catches "/{path}" and sends five known
 * sub-paths to static methods of AbstractCRUDControllerAdvices, passing null and this controller.
 * Those methods return either a ViewErrorMsg or a JsonResult, and both are rendered by forwarding
 * through the request dispatcher instead of by returning a ModelAndView. Dispatch runs in a
 * transaction that rolls back on any Throwable. View JSP paths are built from ADMIN_PATH and a
 * prefix derived from the entity class name.
 */
package com.ixvovio.support.web.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ixvovio.support.dao.AbstractDAO;
import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.model.dto.AutoAdminToAddOrEditFeature;
import com.ixvovio.support.model.dto.AutoAdminToListFeature;
import com.ixvovio.support.model.dto.JsonResult;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.service.AbstractService;
import com.ixvovio.support.util.StringUtil;
import com.ixvovio.support.util.component.crudcontro.AbstractCRUDControllerAdvices;
import com.ixvovio.support.util.component.crudcontro.ViewErrorMsg;

import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * <p>
 * This class works as a CRUD controller, you can use this class to complete some common CRUD actions simply. After extending this class, you need also to add 2 annotations like follow: e.g:<br>
 * {@code @RequestMapping("/youPath/yourPath")} <br>
 * {@code @Controller}
 * </p>
 *
 * @param <T>
 *            the entity of this controller gonna deal with.
 * @param <S>
 *            the service of this controller gonna used.
 */
public abstract class AbstractCRUDController<T extends BaseEntity, S extends AbstractService<T, AbstractDAO<T>>> extends AbstractController<T, S> {

	/**
	 * Set while the object is constructed, from the entity's simple class name with the first
	 * letter lowercased, so an entity UserInfo gives "userInfo"; getEntityClass works here because
	 * it reads generic types, not injected beans.
	 */
	private String viewPrefix = StringUtil.uncapitalize(getEntityClass().getSimpleName());

	public String getViewPrefix() {
		return viewPrefix;
	}

	public static final String DEFAULT_REQUEST_PATH_TOLIST = "toList";

	public static final String DEFAULT_REQUEST_PATH_GETLIST = "getList";

	public static final String DEFAULT_REQUEST_PATH_TOADDOREDIT = "toAddOrEdit";

	public static final String DEFAULT_REQUEST_PATH_ADDOREDIT = "addOrEdit";

	public static final String DEFAULT_REQUEST_PATH_DELETE = "delete";

	public static final String DEFAULT_VIEW_PATH_TOLIST = "toList";

	public static final String DEFAULT_VIEW_PATH_TOADDOREDIT = "toAddOrEdit";

	@Transactional(rollbackFor = Throwable.class)
	@RequestMapping("/{path}")
	public void defaultMethods(@PathVariable String path) throws Throwable {
		switch (path) {
			case DEFAULT_REQUEST_PATH_TOLIST:
				renderViewErrorMsg(AbstractCRUDControllerAdvices.toList(null, this));
				break;
			case DEFAULT_REQUEST_PATH_GETLIST:
				renderJsonView(AbstractCRUDControllerAdvices.getList(null, this));
				break;
			case DEFAULT_REQUEST_PATH_TOADDOREDIT:
				renderViewErrorMsg(AbstractCRUDControllerAdvices.toAddOrEdit(null, this));
				break;
			case DEFAULT_REQUEST_PATH_ADDOREDIT:
				renderJsonView(AbstractCRUDControllerAdvices.addOrEdit(null, this));
				break;
			case DEFAULT_REQUEST_PATH_DELETE:
				renderJsonView(AbstractCRUDControllerAdvices.delete(null, this));
				break;
			default:
				throw new ApplicationException("illegal path");
		}
	}

	/**
	 * Unlike jsonView, this forwards to /error/json.jsp at once and returns nothing, so the
	 * handler's void return is enough.
	 */
	public void renderJsonView(JsonResult json) {
		try {
			model().put("json", Application.getHttpMessageObjectMapper().writeValueAsString(json));
		} catch (JsonProcessingException e) {
			throw new ApplicationException(e);
		}
		requestDispatcherForward("/error/json.jsp");
	}

	public void renderViewErrorMsg(ViewErrorMsg vem) {
		// The list feature wins over the add-or-edit feature; with neither, ADMIN_PATH "admin/",
		// prefix "user" and value "toList" give /WEB-INF/jsp/admin/user/toList.jsp.
		if (vem.isView()) {
			if (vem.getAutoAdminToListFeature() != null)
				this.dispatcherAutoAdminToListView(vem.getAutoAdminToListFeature());
			else if (vem.getAutoAdminToAddOrEditFeature() != null)
				this.dispatcherAutoAdminToAddOrEditView(vem.getAutoAdminToAddOrEditFeature());
			else
				requestDispatcherForward("/WEB-INF/jsp/" + ADMIN_PATH + getViewPrefix() + "/" + vem.getValue() + ".jsp");
		} else {
			// When the result is not a view, its value is shown as message text through the
			// configured message view.
			message(vem.getValue());
		}
	}

	/**
	 * Both auto-admin dispatchers need the controller's RequestMapping to carry the admin path
	 * prefix, or putModelDataForAutoAdminView throws.
	 */
	public void dispatcherAutoAdminToListView(AutoAdminToListFeature feature) {
		model().put("autoAdminToListFeature", feature);
		this.putModelDataForAutoAdminView();
		requestDispatcherForward("/WEB-INF/jsp/" + ADMIN_PATH + "common/auto/toList.jsp");
	}

	public void dispatcherAutoAdminToAddOrEditView(AutoAdminToAddOrEditFeature feature) {
		model().put("autoAdminToAddOrEditFeature", feature);
		this.putModelDataForAutoAdminView();
		requestDispatcherForward("/WEB-INF/jsp/" + ADMIN_PATH + "common/auto/toAddOrEdit.jsp");
	}

}
