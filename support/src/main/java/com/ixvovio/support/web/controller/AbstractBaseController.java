/*
 * Serves as the base for Spring MVC controllers and keeps request state per thread. Before each
 * handler runs, modelAttribute stores the request, the response and a fresh ModelMap in
 * ThreadLocals, then seeds the model with the absolute URL, the context path and the full request
 * URL. Paging and sorting parameters are parsed lazily on the first getParamPage, getParamOrder or
 * getParamSort call and cached for the rest of the request. Typed parameter getters and reflective
 * bind methods read from the same request. View helpers either wrap the shared ModelMap in a
 * ModelAndView or copy it into request attributes and forward through the servlet dispatcher.
 */
package com.ixvovio.support.web.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.model.constant.Config;
import com.ixvovio.support.model.dto.JsonResult;
import com.ixvovio.support.model.dto.Page;
import com.ixvovio.support.model.dto.jpa.Order;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.solr.dto.Sort;
import com.ixvovio.support.util.Convert;
import com.ixvovio.support.util.ReflectionUtil;
import com.ixvovio.support.util.StringUtil;
import com.ixvovio.support.util.Util;
import com.ixvovio.support.util.component.CustomDateTimeEditor;

import java.beans.PropertyDescriptor;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.ui.ModelMap;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * <p>
 * This class works as a highest parent-controller of all of your custom controller, You can extend this class by self for some custom demand.
 * </p>
 *
 */
public abstract class AbstractBaseController {

	/**
	 * Read once from config when the class loads, with a trailing slash added, and used as the
	 * prefix for admin view names and JSP paths.
	 */
	public static final String ADMIN_PATH = Config.get("app.admin.view.basePath") + "/";

	/**
	 * Per-thread holders let one controller instance serve concurrent requests without mixing
	 * their paging, sorting, model or request objects.
	 */
	private ThreadLocal<Page> paramPage = new ThreadLocal<Page>();
	private ThreadLocal<Order> paramOrder = new ThreadLocal<Order>();
	private ThreadLocal<Sort> paramSort = new ThreadLocal<Sort>();

	/**
	 * modelAttribute sets this flag to false on every request, so initParamsVariable parses
	 * parameters again for each request rather than reusing an earlier thread's values.
	 */
	private ThreadLocal<Boolean> initedParamsVariable = new ThreadLocal<Boolean>();

	private ThreadLocal<ModelMap> modelMap = new ThreadLocal<ModelMap>();

	private ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
	private ThreadLocal<HttpServletResponse> response = new ThreadLocal<HttpServletResponse>();

	protected void initParamsVariable() {

		// Unboxing throws NullPointerException if modelAttribute has not run on this thread,
		// because the flag is then null.
		if (initedParamsVariable.get())
			return;
		initedParamsVariable.set(true);

		// The null check covers the case where Convert returns null despite being given a default.
		Integer page = Convert.convert(this.getParam("page"), Integer.class, Application.DEFAULT_PAGE_NUM);
		if (page == null)
			page = Application.DEFAULT_PAGE_NUM;
		Integer rows = Convert.convert(this.getParam("rows"), Integer.class, Application.DEFAULT_PAGE_ROWS);
		if (rows == null)
			rows = Application.DEFAULT_PAGE_ROWS;
		paramPage.set(new Page(page, rows));

		String sort = this.getParam("sort");
		String order = this.getParam("order");

		// Any order value other than "asc" in any letter case, including a missing one, gives
		// descending; for example sort=name&order=DESC gives name descending.
		if (StringUtil.isNotBlank(sort)) {
			boolean asc = "asc".equalsIgnoreCase(order);
			paramOrder.set(new Order(AttributeName.Get(sort), asc));
			paramSort.set(new Sort(sort, asc));
		} else {
			// Clearing both holders keeps a sort left by an earlier request on the same thread
			// from being returned when this request sends no sort.
			paramOrder.remove();
			paramSort.remove();
		}

	}

	/**
	 * Runs before each handler method and resets all per-thread state, so every getter below
	 * depends on it having run first.
	 */
	@ModelAttribute
	protected void modelAttribute(HttpServletRequest request, HttpServletResponse response) {
		this.request.set(request);
		this.response.set(response);
		modelMap.set(new ModelMap());
		initedParamsVariable.set(false);

		modelMap.get().put(Application.KEY_ATTR_ABSURL, getAbsoluteURLSplit());
		modelMap.get().put(Application.KEY_ATTR_CTXPATH, getContextPathSplit());
		String qStr = request.getQueryString();
		String url = getAbsoluteURL() + request.getServletPath() + (qStr == null ? "" : ("?" + qStr));
		modelMap.get().put(Application.KEY_ATTR_URL, url);
	}

	/* custom date editor */
	@InitBinder
	protected void initBinder(WebDataBinder binder) {
		// Every Date field bound by Spring for this controller is parsed by CustomDateTimeEditor.
		binder.registerCustomEditor(Date.class, new CustomDateTimeEditor());
	}

	public void bindParameterToBean(BaseEntity bean, boolean blankStringAsNull, String... excludePrtoperties) {
		bindParameterToBean(getRequest(), bean, blankStringAsNull, excludePrtoperties);
	}

	/**
	 * Collects every bean property name except the excluded ones and binds them through
	 * bindParameterToBeanProperties.
	 */
	public void bindParameterToBean(HttpServletRequest request, BaseEntity bean, boolean blankStringAsNull, String... excludePrtoperties) {
		PropertyDescriptor[] ps = ReflectionUtil.getBeanPropertyDescriptors(bean.getClass());
		List<String> properties = new ArrayList<String>();
		for (PropertyDescriptor p : ps) {
			String propertyName = p.getName();
			if (!Util.arrayContais(excludePrtoperties, propertyName))
				properties.add(propertyName);
		}
		this.bindParameterToBeanProperties(request, bean, blankStringAsNull, Convert.toStringArray(properties));
	}

	public void bindParameterToBeanProperties(BaseEntity bean, boolean blankStringAsNull, List<String> properties, List<String> excludeProperties) {
		bindParameterToBeanProperties(getRequest(), bean, blankStringAsNull, properties, excludeProperties);
	}

	/**
	 * For each property, a parameter with the exact name is used; otherwise every parameter named
	 * "property." plus a suffix is set through its dotted path, so role.id=5 sets the nested path
	 * role.id to "5".
	 */
	public void bindParameterToBeanProperties(HttpServletRequest request, BaseEntity bean, boolean blankStringAsNull, List<String> properties, List<String> excludeProperties) {
		Map<String, String[]> paramNames = request.getParameterMap();
		for (String propertyName : properties) {
			if (excludeProperties != null && excludeProperties.contains(propertyName))
				continue;

			Map<String, String> realPropertyNameValues = new HashMap<String, String>();
			String param = request.getParameter(propertyName);
			if (param == null) {
				for (String paramName : paramNames.keySet()) {
					if (paramName.startsWith(propertyName + ".")) {
						param = request.getParameter(paramName);
						realPropertyNameValues.put(paramName, param);
					}
				}
			} else {
				realPropertyNameValues.put(propertyName, param);
			}
			// Properties with no matching parameter are skipped, so fields missing from the form
			// keep their current values.
			if (realPropertyNameValues.isEmpty())
				continue;

			for (String n : realPropertyNameValues.keySet()) {
				String v = realPropertyNameValues.get(n);
				// With blankStringAsNull, an empty or blank value is written as null instead of as
				// a blank string.
				if (blankStringAsNull && StringUtil.isBlank(v))
					v = null;
				ReflectionUtil.setBeanPropertyValue(bean, n, v);
			}
		}
	}

	public void bindParameterToBeanProperties(BaseEntity bean, boolean blankStringAsNull, String... properties) {
		this.bindParameterToBeanProperties(bean, blankStringAsNull, Convert.convertToCollection(properties, ArrayList.class, String.class), null);
	}

	public void bindParameterToBeanProperties(HttpServletRequest request, BaseEntity bean, boolean blankStringAsNull, String... properties) {
		this.bindParameterToBeanProperties(request, bean, blankStringAsNull, Convert.convertToCollection(properties, ArrayList.class, String.class), null);
	}

	public ServletContext getServletContext() {
		return getRequest().getServletContext();
	}

	public HttpServletRequest getRequest() {
		HttpServletRequest request = this.request.get();
		// Falls back to Application's request when this thread has none, for example when
		// modelAttribute has not run.
		if (request == null)
			request = Application.getRequest();
		return request;
	}

	public HttpServletResponse getResponse() {
		HttpServletResponse response = this.response.get();
		if (response == null)
			response = Application.getResponse();
		return response;
	}

	public HttpSession getSession() {
		return getRequest().getSession();
	}

	public String getAbsoluteURL() {
		return Application.getAbsoluteURL(getRequest());
	}

	public String getAbsoluteURLSplit() {
		return getAbsoluteURL() + "/";
	}

	public String getContextPath() {
		return getServletContext().getContextPath();
	}

	public String getContextPathSplit() {
		return getContextPath() + "/";
	}

	public String getRequestURI() {
		String uri = getRequest().getRequestURI();
		// The context path is used as a regular expression; with context "/app", "/app/user/list"
		// becomes "/user/list".
		return uri.replaceAll(getContextPath() + "(.*)", "$1");
	}

	/**
	 * All three paging getters call initParamsVariable first, so whichever is called first parses
	 * page, rows, sort and order together.
	 */
	public Page getParamPage() {
		initParamsVariable();
		return paramPage.get();
	}

	public Order getParamOrder() {
		initParamsVariable();
		return paramOrder.get();
	}

	public Sort getParamSort() {
		initParamsVariable();
		return paramSort.get();
	}

	public String getParam(String key) {
		return getRequest().getParameter(key);
	}

	public Integer getParamInteger(String key) {
		return Convert.toInteger(getParam(key));
	}

	public Double getParamDouble(String key) {
		return Convert.toDouble(getParam(key));
	}

	public Boolean getParamBoolean(String key) {
		return Convert.toBoolean(getParam(key));
	}

	public Float getParamFloat(String key) {
		return Convert.toFloat(getParam(key));
	}

	public Long getParamLong(String key) {
		// Only the Long getter trims the parameter, so " 12 " converts here and a blank value
		// becomes null before conversion.
		return Convert.toLong(StringUtil.trimToNull(getParam(key)));
	}

	public int getParamIntValue(String key) {
		return Convert.toIntValue(getParam(key));
	}

	public double getParamDoubleValue(String key) {
		return Convert.toDoubleValue(getParam(key));
	}

	public boolean getParamBooleanValue(String key) {
		return Convert.toBooleanValue(getParam(key));
	}

	public float getParamFloatValue(String key) {
		return Convert.toFloatValue(getParam(key));
	}

	public long getParamLongValue(String key) {
		return Convert.toLongValue(getParam(key));
	}

	/**
	 * Returns the per-request map filled by modelAttribute; handlers put data here and the view
	 * helpers below hand it on.
	 */
	public ModelMap model() {
		return modelMap.get();
	}

	public ModelAndView frontView(String view) {
		return new ModelAndView("front/" + view, modelMap.get());
	}

	public ModelAndView adminView(String view) {
		return new ModelAndView(ADMIN_PATH + view, modelMap.get());
	}

	public ModelAndView view(String view) {
		return new ModelAndView(view, modelMap.get());
	}

	public ModelAndView jsonView(JsonResult jsonResult) {
		try {
			// The result is serialized to a JSON string under "json" for the common/json view to
			// write out.
			model().put("json", Application.getHttpMessageObjectMapper().writeValueAsString(jsonResult));
		} catch (JsonProcessingException e) {
			throw new ApplicationException(e);
		}
		return this.view("common/json");
	}

	public void putDownloadHeader(HttpServletResponse response, String contentType, String fileName, long fileSize) {
		response.setCharacterEncoding("UTF-8");
		response.setContentType(contentType);
		try {
			// The file name is URL-encoded as UTF-8 so non-ASCII names fit in the header;
			// URLEncoder turns spaces into "+".
			response.setHeader("Content-disposition", "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new ApplicationException(e);
		}
		response.setHeader("Content-Length", String.valueOf(fileSize));
	}

	/**
	 * A servlet forward does not render a ModelAndView, so every model entry is copied into
	 * request attributes first; any dispatch failure is wrapped in ApplicationException.
	 */
	public void requestDispatcherForward(String path) {
		ModelMap modelMap = model();
		for (String s : modelMap.keySet()) {
			this.getRequest().setAttribute(s, modelMap.get(s));
		}
		try {
			this.getRequest().getRequestDispatcher(path).forward(this.getRequest(), this.getResponse());
		} catch (Exception e) {
			throw new ApplicationException(e);
		}
	}

	public ModelAndView htmlView(String html) {
		model().put("html", html);
		return view("common/html");
	}

	public ModelAndView redirect(String view) {
		// Clearing the shared model keeps earlier entries out of the redirect, and later code in
		// the same request sees an empty model.
		model().clear();
		return new ModelAndView("redirect:" + view);
	}

	public ModelAndView forward(String view) {
		return new ModelAndView("forward:" + view, modelMap.get());
	}

	public ModelAndView message(String msg) {
		return this.message(msg, null);
	}

	public ModelAndView message(String msg, String url) {
		return this.message(msg, url, false);
	}

	/**
	 * Read from config once when the class loads.
	 */
	private static final String messageViewPath = Config.get("app.message.viewPath");

	/**
	 * The message view is forwarded to directly, which writes the response; the null return
	 * carries no view.
	 */
	public ModelAndView message(String msg, String url, boolean alert) {
		model().put("msg", msg);
		model().put("alert", alert);
		model().put("url", url);
		this.requestDispatcherForward(messageViewPath);
		return null;
	}

	public String getClientIP() {
		return Application.getClientIP(getRequest());
	}

}
