/*
 * Enforces Shiro's authorization annotations on controller methods before they run. For each of
 * the five supported annotation types, in a fixed order, it looks for the annotation on the method
 * and then on the controller class. A found annotation is passed to the matching Shiro handler,
 * whose assertAuthorized throws when the current subject does not qualify, and that exception
 * aborts the request. A method marked NoAuth skips every check, and handlers that are not
 * controller methods pass through.
 */
package com.ixvovio.support.web.interceptor;

import com.ixvovio.support.model.annotation.NoAuth;
import com.ixvovio.support.model.dto.FluentLinkedMap;

import java.lang.annotation.Annotation;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.annotation.RequiresAuthentication;
import org.apache.shiro.authz.annotation.RequiresGuest;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.apache.shiro.authz.annotation.RequiresRoles;
import org.apache.shiro.authz.annotation.RequiresUser;
import org.apache.shiro.authz.aop.AuthenticatedAnnotationHandler;
import org.apache.shiro.authz.aop.AuthorizingAnnotationHandler;
import org.apache.shiro.authz.aop.GuestAnnotationHandler;
import org.apache.shiro.authz.aop.PermissionAnnotationHandler;
import org.apache.shiro.authz.aop.RoleAnnotationHandler;
import org.apache.shiro.authz.aop.UserAnnotationHandler;
import org.springframework.web.method.HandlerMethod;

public class PermissionInterceptor extends AbstractInterceptorAdapter {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A linked map, so checks run in insertion order: permissions, roles, user, guest, then
     * authentication. The first check that fails ends the loop with its exception.
     */
    private final static Map<Class<? extends Annotation>, AuthorizingAnnotationHandler> auth_annotationANDHandler = new FluentLinkedMap()
            .push(RequiresPermissions.class, new PermissionAnnotationHandler())
            .push(RequiresRoles.class, new RoleAnnotationHandler())
            .push(RequiresUser.class, new UserAnnotationHandler())
            .push(RequiresGuest.class, new GuestAnnotationHandler())
            .push(RequiresAuthentication.class, new AuthenticatedAnnotationHandler());


    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }
        HandlerMethod handlerMethod = (HandlerMethod) handler;

        for (Class<? extends Annotation> aClass : auth_annotationANDHandler.keySet()) {
            // A method-level annotation takes precedence over a class-level one of the same type;
            // the two are never combined.
            Annotation auth_annotation = handlerMethod.getMethodAnnotation(aClass);
            if (auth_annotation == null) {
                auth_annotation = handlerMethod.getBeanType().getAnnotation(aClass);
            }
            if (auth_annotation == null) {
                continue;
            }
            //忽略验证
            if (handlerMethod.getMethodAnnotation(NoAuth.class) != null) {
                continue;
            }

            AuthorizingAnnotationHandler annotationHandler = auth_annotationANDHandler.get(aClass);
            // Shiro signals a failure here with an AuthorizationException, which ExceptionResolver
            // maps to its fixed no-permission message.
            annotationHandler.assertAuthorized(auth_annotation);
        }


        return true;
    }


}
