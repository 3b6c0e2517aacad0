/*
 * Exposes the error message and ready result the advice checks after each step.
 */
package com.ixvovio.support.util.component.crudcontro;

public interface MethodContext {

    Object getReturnValue();

    String getErrorMsg();

}
