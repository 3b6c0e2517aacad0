/*
 * Collects what an intercepted list method configures for the paged query: properties request
 * parameters may not filter on, properties removed from the selected columns, an error message
 * with an optional ready JsonResult, and two callbacks around the query. The flow stores its
 * Criterion here after the method has run, so callbacks can adjust filters, order and selection
 * through getCriterion. bind_query runs before the query and query_return after it with the
 * resulting page; both default to no-ops.
 */
package com.ixvovio.support.util.component.crudcontro;

import com.ixvovio.support.model.dto.FluentList;
import com.ixvovio.support.model.dto.JsonResult;
import com.ixvovio.support.model.dto.PageBean;
import com.ixvovio.support.model.dto.jpa.criterion.Criterion;
import com.ixvovio.support.model.entity.BaseEntity;

import javax.persistence.metamodel.Attribute;

public class GetListContext<T extends BaseEntity> implements MethodContext {

    public static <S extends BaseEntity> GetListContext<S> Get() {
        return new GetListContext<>();
    }

    /**
     * Null while the controller method itself runs; set by the flow right afterwards.
     */
    private Criterion criterion;

    /**
     * Compared with entity property names; a listed name is never turned into a filter, even when
     * its request parameter is present.
     */
    private FluentList<String> queryExcludes = new FluentList<>();

    /**
     * Every occurrence is removed from the selected columns, id included.
     */
    private FluentList<String> selectExcludes = new FluentList<>();

    private JsonResult returnValue;

    private String errorMsg;

    private BeforeQueryCallback bind_query = () -> {
    };
    private QueriedCallback query_return = pageBean -> {
    };

    public Criterion getCriterion() {
        return criterion;
    }

    public GetListContext<T> setCriterion(Criterion criterion) {
        this.criterion = criterion;
        return this;
    }

    public FluentList<String> getQueryExcludes() {
        return queryExcludes;
    }

    /**
     * Stores the attributes' names, so passing an attribute named status equals passing "status";
     * both overloads add to the existing list.
     */
    public GetListContext<T> setQueryExcludes(Attribute<?, ?>... fieldNames) {
        String[] names = new String[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            names[i] = fieldNames[i].getName();
        }
        queryExcludes.push(names);
        return this;
    }

    public GetListContext<T> setQueryExcludes(String... fieldNames) {
        this.queryExcludes.push(fieldNames);
        return this;
    }

    public FluentList<String> getSelectExcludes() {
        return selectExcludes;
    }

    /**
     * Same name extraction as for query excludes, added to the select exclude list.
     */
    public GetListContext<T> setSelectExcludes(Attribute<?, ?>... fieldNames) {
        String[] names = new String[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            names[i] = fieldNames[i].getName();
        }
        this.selectExcludes.push(names);
        return this;
    }

    public GetListContext<T> setSelectExcludes(String... fieldNames) {
        this.selectExcludes.push(fieldNames);
        return this;
    }

    @Override
    public JsonResult getReturnValue() {
        return returnValue;
    }

    public GetListContext<T> setReturnValue(JsonResult returnValue) {
        this.returnValue = returnValue;
        return this;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    public GetListContext<T> setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public BeforeQueryCallback getBind_query() {
        return bind_query;
    }

    public GetListContext<T> setBind_query(BeforeQueryCallback bind_query) {
        this.bind_query = bind_query;
        return this;
    }

    public QueriedCallback getQuery_return() {
        return query_return;
    }

    public GetListContext<T> setQuery_return(QueriedCallback query_return) {
        this.query_return = query_return;
        return this;
    }

    @FunctionalInterface
    public interface QueriedCallback<T extends BaseEntity> {
        void call(PageBean<T> pageBean);
    }

    @FunctionalInterface
    public interface BeforeQueryCallback {
        void call();
    }

}
