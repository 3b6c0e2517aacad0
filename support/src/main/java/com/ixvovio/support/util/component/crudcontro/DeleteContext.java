/*
 * Carries a delete method's settings into the delete flow: an error message with an optional ready
 * JsonResult, a callback that sees the parsed id list and id filter before deletion, and one that
 * receives the deleted row count. Both callbacks default to no-ops.
 */
package com.ixvovio.support.util.component.crudcontro;

import com.ixvovio.support.model.dto.JsonResult;
import com.ixvovio.support.model.dto.jpa.filter.Filters;
import com.ixvovio.support.model.entity.BaseEntity;

import java.util.List;

public class DeleteContext<T> implements MethodContext {

    /**
     * Returned only when errorMsg is also set.
     */
    private JsonResult returnValue;

    private String errorMsg;

    public DeleteContext() {}

    public static <S> DeleteContext<S> Get() {
        return new DeleteContext<>();
    }

    /**
     * Called even when the id list is empty, because the flow checks for emptiness only
     * afterwards.
     */
    private IdsParsedCallback parseId_delete = (idArray, filters) -> {
    };

    private DeletedCallback delete_return = count -> {
    };

    @Override
    public JsonResult getReturnValue() {
        return returnValue;
    }

    public DeleteContext<T> setReturnValue(JsonResult returnValue) {
        this.returnValue = returnValue;
        return this;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    public DeleteContext<T> setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public IdsParsedCallback getParseId_delete() {
        return parseId_delete;
    }

    public DeleteContext<T> setParseId_delete(IdsParsedCallback parseId_delete) {
        this.parseId_delete = parseId_delete;
        return this;
    }

    public DeletedCallback getDelete_return() {
        return delete_return;
    }

    public DeleteContext<T> setDelete_return(DeletedCallback delete_return) {
        this.delete_return = delete_return;
        return this;
    }

    @FunctionalInterface
    public interface IdsParsedCallback<T extends BaseEntity> {
        /**
         * id数组和过滤谓词
         *
         * @param ids
         * @param filters
         */
        void call(List<Long> ids, Filters filters);
    }

    @FunctionalInterface
    public interface DeletedCallback {
        void call(int count);
    }


}
