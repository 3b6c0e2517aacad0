/*
 * Static permission and role checks meant for use as EL functions. Each takes a comma-separated
 * list and asks the current Shiro subject. The "all" checks hand the whole list to the subject in
 * one call. The "any" checks test the entries one by one and stop at the first match, and every
 * check returns false when no subject is returned.
 */
package com.ixvovio.support.web.taglib;

import com.ixvovio.support.util.StringUtil;

import java.util.Arrays;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

public class ShiroEL {

	private static final String splitStr = ",";
	
	private static Subject getSubject() {
		return SecurityUtils.getSubject();
	}
	
	/**
	 * 检查是否拥有全部权限，with:','
	 * @param permissions 权限，with:','
	 * @return 是否拥有全部权限
	 */
	public static boolean hasAllPermissions(String permissions) {
		// Example: "user:view,user:edit" becomes two permission strings, all of which must be
		// granted.
		String[] ps = StringUtil.split(permissions, splitStr);
		return getSubject() != null && getSubject().isPermittedAll(ps);
	}
	
	/**
	 * 检查是否拥有其中某个权限, with:','
	 * @param permissions 权限，with:','
	 * @return 是否拥有其中某个权限
	 */
	public static boolean hasAnyPermission(String permissions) {
		String[] ps = StringUtil.split(permissions, splitStr);
		
		Subject subject = getSubject();
		if (subject == null) return false;
		
        // Returns true at the first granted permission and false if none is granted.
        for (String p : ps) {
            if(subject.isPermitted(p)) {
                return true;
            }
        }
        return false;
	}
	
	/**
	 * 检查是否拥有全部角色，with:','
	 * @param roles 角色，with:','
	 * @return 是否拥有全部角色
	 */
	public static boolean hasAllRoles(String roles) {
		String[] rs = StringUtil.split(roles, splitStr);
		// The role names are passed as a list because that is the form Subject.hasAllRoles takes.
		return getSubject() != null && getSubject().hasAllRoles(Arrays.asList(rs));
	}
	
	/**
	 * 检查是否拥有其中某个角色, with:','
	 * @param roles 角色，with:','
	 * @return 是否拥有其中某个角色
	 */
	public static boolean hasAnyRole(String roles) {
		String[] rs = StringUtil.split(roles, splitStr);
		
		Subject subject = getSubject();
		if (subject == null) return false;
		
        // Returns true at the first held role and false if none is held.
        for (String r : rs) {
            if(subject.hasRole(r)) {
                return true;
            }
        }
        return false;
	}
}
