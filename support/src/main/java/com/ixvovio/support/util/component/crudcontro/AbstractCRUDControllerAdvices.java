/*
 * Intercepts controller methods carrying the AddOrEdit, GetList, Delete, ToAddOrEdit and ToList
 * annotations and runs a generic save, paged list, delete, form-page and list-page flow for the
 * controller's entity class around them. Each advice creates a fresh context, injects it into the
 * intercepted method's MethodContext parameter and proceeds, so that method's job is to configure
 * the context with excludes, callbacks, an error message or a ready result; its own return value
 * is not used. After the method and after each callback the context is checked, and a non-null
 * error message stops the flow and becomes the response. The JSON flows produce a JsonResult and
 * the page flows a ViewErrorMsg, which the advice hands to the controller's renderJsonView or
 * renderViewErrorMsg. The static flow methods can also be called directly, and a null join point
 * skips the intercepted method so the context keeps its defaults.
 */
package com.ixvovio.support.util.component.crudcontro;

import com.ixvovio.support.model.dto.JsonResult;
import com.ixvovio.support.model.dto.PageBean;
import com.ixvovio.support.model.dto.jpa.criterion.Criterion;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.dto.jpa.filter.Filters;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.model.entity.BaseEntity_;
import com.ixvovio.support.model.entity.BusinessEntity_;
import com.ixvovio.support.model.enums.jpa.Operator;
import com.ixvovio.support.service.AbstractService;
import com.ixvovio.support.util.Convert;
import com.ixvovio.support.util.EnumUtil;
import com.ixvovio.support.util.ReflectionUtil;
import com.ixvovio.support.util.StringUtil;
import com.ixvovio.support.web.controller.AbstractCRUDController;
import org.springframework.lang.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 *	AbstractCRUDController 切面 实现
 *
 */

@Component
@Aspect
public class AbstractCRUDControllerAdvices {

    /**
     * Computes the save result and renders it as JSON; the target is cast to
     * AbstractCRUDController, so the annotation only works on such controllers. Declared to roll
     * back on any Throwable, and an exception from the method, a callback or the save propagates
     * out of here.
     */
    @Transactional(rollbackFor = Throwable.class)
    @Around("@annotation(com.ixvovio.support.model.annotation.crudcontro.AddOrEdit)")
    public void addOrEditAround(ProceedingJoinPoint point) throws Throwable {
        AbstractCRUDController controller = (AbstractCRUDController) point.getThis();
        controller.renderJsonView(addOrEdit(point, controller));
    }

    /**
     * Same pattern for the paged list query, rendered as JSON.
     */
    @Transactional(rollbackFor = Throwable.class)
    @Around("@annotation(com.ixvovio.support.model.annotation.crudcontro.GetList)")
    public void getListAround(ProceedingJoinPoint point) throws Throwable {
        AbstractCRUDController controller = (AbstractCRUDController) point.getThis();
        controller.renderJsonView(getList(point, controller));
    }

    /**
     * Same pattern for deletion by ids, rendered as JSON.
     */
    @Transactional(rollbackFor = Throwable.class)
    @Around("@annotation(com.ixvovio.support.model.annotation.crudcontro.Delete)")
    public void deleteAround(ProceedingJoinPoint point) throws Throwable {
        AbstractCRUDController controller = (AbstractCRUDController) point.getThis();
        controller.renderJsonView(delete(point, controller));
    }

    /**
     * Page variant: the outcome is a ViewErrorMsg passed to renderViewErrorMsg instead of JSON.
     */
    @Transactional(rollbackFor = Throwable.class)
    @Around("@annotation(com.ixvovio.support.model.annotation.crudcontro.ToAddOrEdit)")
    public void toAddOrEditAround(ProceedingJoinPoint point) throws Throwable {
        AbstractCRUDController controller = (AbstractCRUDController) point.getThis();
        controller.renderViewErrorMsg(toAddOrEdit(point, controller));
    }

    /**
     * Page variant for the list screen, also rendered through renderViewErrorMsg.
     */
    @Transactional(rollbackFor = Throwable.class)
    @Around("@annotation(com.ixvovio.support.model.annotation.crudcontro.ToList)")
    public void toListAround(ProceedingJoinPoint point) throws Throwable {
        AbstractCRUDController controller = (AbstractCRUDController) point.getThis();
        controller.renderViewErrorMsg(toList(point, controller));
    }

    /**
     * Turns a context's early-exit request into a response: only a non-null error message counts,
     * and then a JsonResult the method supplied wins over a generic failure built from the
     * message. For example errorMsg "no access" with no return value yields JsonResult.Get(false,
     * "no access"); a return value set without an error message is ignored and the flow continues.
     * Null means keep going.
     */
    private static JsonResult handleJsonResultReturn(MethodContext context) {
        if (context.getErrorMsg() != null) {
            if (context.getReturnValue() != null) {
                return (JsonResult) context.getReturnValue();
            } else {
                return JsonResult.Get(false, context.getErrorMsg());
            }
        }
        return null;
    }

    /**
     * Page counterpart: with an error message set, a supplied string is wrapped as a view result
     * (view = true), otherwise the message itself becomes a non-view error (view = false); null
     * means continue.
     */
    private static ViewErrorMsg handleViewErrorMsgReturn(MethodContext context) {
        if (context.getErrorMsg() != null) {
            if (context.getReturnValue() != null) {
                return new ViewErrorMsg(true, (String) context.getReturnValue());
            } else {
                return new ViewErrorMsg(false, context.getErrorMsg());
            }
        }
        return null;
    }

    /**
     * Places the context at the first parameter whose declared type is a MethodContext (later
     * matches are left alone), then runs the intercepted method with the join point's arguments,
     * so it can register callbacks and excludes before the generic flow continues. A method
     * without such a parameter still runs but cannot influence the flow.
     */
    private static void handleContextAndProcessPoint(ProceedingJoinPoint point, MethodContext context) throws Throwable {
        if (point != null) {
            Class[] types = ((MethodSignature) point.getSignature()).getParameterTypes();
            for (int i = 0; i < types.length; ++i) {
                Class t = types[i];
                if (MethodContext.class.isAssignableFrom(t)) {
                    point.getArgs()[i] = context;
                    break;
                }
            }
            point.proceed(point.getArgs());
        }
    }

    /**
     *
     * toList
     *
     *
     * @param point
     * @return
     * @throws Throwable
     */
    public static ViewErrorMsg toList(ProceedingJoinPoint point, AbstractCRUDController controller) throws Throwable {
        ToListContext context = ToListContext.Get();
        handleContextAndProcessPoint(point, context);

        ViewErrorMsg returnValue = handleViewErrorMsgReturn(context);
        if (returnValue != null) {
            return returnValue;
        }

        returnValue = new ViewErrorMsg(true, "toList");
        // The feature is attached before it is filled below; because the same object is shared,
        // fields added afterwards still appear in the returned result. With the auto view turned
        // off the fields are still filled but not returned.
        if (context.isUsingSuccessAutoView()) {
            returnValue.setAutoAdminToListFeature(context.getFeature());
        }
        // Only when the method configured no table columns: every entity bean property becomes a
        // column except id, createTime and modifyTime, in the order getBeanPropertyNames returns
        // them. Columns set by the method suppress this default entirely.
        if (context.getFeature().getTableFields().size() == 0) {
            for (String field : ReflectionUtil.getBeanPropertyNames(controller.getEntityClass())) {
                if (field.equals(BaseEntity_.id.getName())) {
                    continue;
                }
                if (field.equals(BusinessEntity_.createTime.getName())) {
                    continue;
                }
                if (field.equals(BusinessEntity_.modifyTime.getName())) {
                    continue;
                }
                context.getFeature().addTableField(ReflectionUtil.getField(controller.getEntityClass(), field));
            }
        }

        return returnValue;
    }

    /**
     * 打开新增或编辑页面
     *
     * @param point
     * @return
     * @throws Throwable
     */
    public static ViewErrorMsg toAddOrEdit(ProceedingJoinPoint point, AbstractCRUDController controller) throws Throwable {
        ToAddOrEditContext context = ToAddOrEditContext.Get();
        handleContextAndProcessPoint(point, context);

        ViewErrorMsg returnValue = handleViewErrorMsgReturn(context);
        if (returnValue != null) {
            return returnValue;
        }

        // The id request parameter decides edit versus add: with an id the entity is loaded and
        // exposed to the view as model entry "data"; without one data stays null.
        Long id = controller.getParamLong("id");
        BaseEntity data = null;
        if (id != null) {
            data = controller.getService().get(id.longValue());
            controller.model().put("data", data);
        }

        // load_return sees the loaded entity, or null for a new record, and may set an error
        // message that is checked right after.
        context.getLoad_return().call(data);
        returnValue = handleViewErrorMsgReturn(context);
        if (returnValue != null) {
            return returnValue;
        }

        returnValue = new ViewErrorMsg(true, "toAddOrEdit");
        if (context.isUsingSuccessAutoView()) {
            returnValue.setAutoAdminToAddOrEditFeature(context.getFeature());
        }
        // Same default as toList: with no fields configured, all entity properties except id,
        // createTime and modifyTime become form fields.
        if (context.getFeature().getFields().size() == 0) {
            for (String field : ReflectionUtil.getBeanPropertyNames(controller.getEntityClass())) {
                if (field.equals(BaseEntity_.id.getName()) == false && field.equals(BusinessEntity_.createTime.getName()) == false && field.equals(BusinessEntity_.modifyTime.getName()) == false) {
                    context.getFeature().addFields(ReflectionUtil.getField(controller.getEntityClass(), field));
                }
            }
        }
        return returnValue;
    }

    /**
     * 删除选中的数据
     *
     * @return
     */
    public static JsonResult delete(ProceedingJoinPoint point, AbstractCRUDController controller) throws Throwable {
        DeleteContext context = DeleteContext.Get();
        handleContextAndProcessPoint(point, context);

        JsonResult returnValue = handleJsonResultReturn(context);
        if (returnValue != null) {
            return returnValue;
        }

        // ids is split on commas and converted to Long, so ids=3,7 gives the list [3, 7] and the
        // filter id IN (3, 7).
        String ids = controller.getParam("ids");
        ArrayList<Long> idList = (ArrayList) Convert.convertToCollection(StringUtil.splitNoBlank(ids, ","), ArrayList.class, Long.class);

        Filters filters = Filters.Get(Operator.IN, BaseEntity_.id, idList);
        // The mutable id list and the filters are handed to parseId_delete before anything is
        // deleted.
        context.getParseId_delete().call(idList, filters);

        returnValue = handleJsonResultReturn(context);
        if (returnValue != null) {
            return returnValue;
        }
        // The emptiness check comes after the callback, so a callback that clears the list stops
        // with this message, and one that fills an empty list lets the delete proceed.
        if (idList.size() == 0) {
            return JsonResult.Get(false, "请选择要删除的数据");
        }

        // The condition is id IN the current idList combined via and with the filters object
        // passed to the callback.
        int count = controller.getService().delete(Filters.Get(Operator.IN, BaseEntity_.id, idList).and(filters));

        // delete_return gets the number of removed rows; unless it sets an error, the response is
        // count = n.
        context.getDelete_return().call(count);
        returnValue = handleJsonResultReturn(context);
        if (returnValue != null) {
            return returnValue;
        }

        return JsonResult.Get("count", count);
    }

    /**
     * List Query
     *
     * @return
     */
    public static JsonResult getList(ProceedingJoinPoint point, AbstractCRUDController controller) throws Throwable {
        GetListContext<?> context = GetListContext.Get();
        handleContextAndProcessPoint(point, context);

        // The criterion is created after the method ran, so it is reachable through getCriterion
        // only from the callbacks, which run later, not from the method body.
        Criterion criterion = new Criterion();
        context.setCriterion(criterion);

        JsonResult returnValue = handleJsonResultReturn(context);
        if (returnValue != null) {
            return returnValue;
        }

        // Sorting comes from the controller's order parameter when present.
        if (controller.getParamOrder() != null) {
            criterion.order(controller.getParamOrder());
        }

        //根据名称和类型对应书写过滤API
        String[] names = ReflectionUtil.getBeanPropertyNames(controller.getEntityClass());
        String param;
        Class propertyType;
        Object v;
        // Each entity property with a non-blank request parameter of the same name, and not listed
        // in queryExcludes, becomes a filter; the text is converted to the property's type first,
        // so status=2 on an Integer property filters on 2.
        for (String name : names) {
            param = controller.getParam(name);
            if (!StringUtil.isBlank(param) && !context.getQueryExcludes().contains(name)) {
                propertyType = ReflectionUtil.getFieldType(controller.getEntityClass(), name);
                v = Convert.convert(param, propertyType);

                criterion.filter(AttributeName.Get(name), v);
            }
        }

        // Columns come from the __SELECT_FIELDS__ parameter and id is always added, so "name,age"
        // selects name, age and id.
        List<String> selectFields = StringUtil.splitNoBlankToList(controller.getParam("__SELECT_FIELDS__"), ",");
        if (!selectFields.contains("id")) {
            selectFields.add("id");
        }
        // Select excludes are applied after id is added and remove every occurrence, so excluding
        // id drops it as well.
        for (String s : context.getSelectExcludes()) {
            while (selectFields.contains(s)) {
                selectFields.remove(s);
            }
        }

        //加载枚舉類型字段備註
        Map<String, Map<String, String>> enumFieldAliasMaps = new HashMap<>();
        // Each remaining column is selected, and enum-typed ones also get a name-to-alias map
        // keyed by the column name, returned as enumFieldAliasMaps.
        for (String s : selectFields) {
            criterion.select(AttributeName.Get(s));
            Class fieldType = ReflectionUtil.getFieldType(controller.getEntityClass(), s);
            if (fieldType.isEnum()) {
                Map<String, String> map = EnumUtil.getNameAliasMap(fieldType);
                enumFieldAliasMaps.put(s, map);
            }
        }

        // bind_query is the last point to adjust the criterion through the context before
        // getPageBean runs with the page parameter.
        context.getBind_query().call();
        returnValue = handleJsonResultReturn(context);
        if (returnValue != null) {
            return returnValue;
        }

        PageBean pageBean = controller.getService().getPageBean(controller.getParamPage(), criterion);

        // query_return sees the page; unless it sets an error, the page data plus the enum alias
        // maps form the response.
        context.getQuery_return().call(pageBean);
        returnValue = handleJsonResultReturn(context);
        if (returnValue != null) {
            return returnValue;
        }
        return JsonResult.Get().putPageBeanData(pageBean).put("enumFieldAliasMaps", enumFieldAliasMaps);
    }

    /**
     * 新增或者保存逻辑实现
     *
     * @param point
     * @return
     * @throws Throwable
     */
    public static JsonResult addOrEdit(@Nullable ProceedingJoinPoint point, AbstractCRUDController controller) throws Throwable {
        AddOrEditContext context = AddOrEditContext.Get();
        handleContextAndProcessPoint(point, context);

        JsonResult returnValue = handleJsonResultReturn(context);
        if (returnValue != null) {
            return returnValue;
        }

        AbstractService service = controller.getService();

        // No id means a new instance of the controller's entity class made by reflection; an id
        // loads the stored entity, which is then changed in place.
        Long id = controller.getParamLong("id");
        BaseEntity data;
        if (id == null) {
            data = (BaseEntity) ReflectionUtil.newInstance(controller.getEntityClass());
        } else {
            data = service.get(id.longValue());
        }

        // instance_bind sees the new or loaded entity before any request values are copied onto
        // it.
        context.getInstance_bind().call(data);
        returnValue = handleJsonResultReturn(context);
        if (returnValue != null) {
            return returnValue;
        }

        if (context.getErrorMsg() != null) {
            if (context.getReturnValue() != null) {
                return context.getReturnValue();
            } else {
                return JsonResult.Get(false, context.getErrorMsg());
            }
        }

        //将某些忽略拷贝的字段加上：
        String[] excludes = new String[]{"id", "createTime", "modifyTime"};
        // id, createTime and modifyTime are added to the excludes only if absent, keeping them out
        // of parameter binding, and the combined list is passed on as an array.
        for (String e : excludes) {
            if (context.getBindExcludes().contains(e) == false) {
                context.getBindExcludes().add(e);
            }
        }
        excludes = jodd.typeconverter.Convert.toStringArray(context.getBindExcludes());
        controller.bindParameterToBean(data, true, excludes);

        // bind_save sees the bound values; an error message here stops before anything is saved.
        context.getBind_save().call(data);
        returnValue = handleJsonResultReturn(context);
        if (returnValue != null) {
            return returnValue;
        }

        service.addOrUpdate(data);
        // 响应在事务提交前写出，先flush使校验或约束的失败在此抛出
        service.flush();

        // save_return runs after the flush; unless it reports an error the response carries
        // data.getId(), read only after addOrUpdate and flush.
        context.getSave_return().call(data);
        returnValue = handleJsonResultReturn(context);
        if (returnValue != null) {
            return returnValue;
        }

        return JsonResult.Get("id", data.getId());
    }
}
