/*
 * Shiro realm that looks up Account rows by username through the generic DefaultService.
 * Authentication returns the stored password for PasswordCredentialsMatcher to compare with the
 * submitted one; authorization reloads the account and grants its comma-separated permission
 * strings. Both paths share findAccount.
 */
package com.ixvovio.example.shiro;

import com.ixvovio.example.entity.Account;
import com.ixvovio.support.model.dto.AbstractRealm;
import com.ixvovio.support.model.dto.auth.PasswordCredentialsMatcher;
import com.ixvovio.support.model.dto.jpa.criterion.Criterion;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.service.DefaultService;
import com.ixvovio.support.util.StringUtil;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.subject.PrincipalCollection;

import java.util.Arrays;

/**
 * 示例的Realm：账号保存在Account实体中，密码由PasswordCredentialsMatcher校验
 */
public class AccountRealm extends AbstractRealm {

    public AccountRealm() {
        // Set in the constructor so the matcher is in place before Shiro authenticates any token.
        setCredentialsMatcher(new PasswordCredentialsMatcher());
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
        // Expects username and password login; any other token type fails here with a
        // ClassCastException.
        String username = ((UsernamePasswordToken) token).getUsername();
        Account account = findAccount(username);
        // An unknown username raises UnknownAccountException, which AuthController.login catches
        // as an AuthenticationException.
        if (account == null)
            throw new UnknownAccountException(username);
        // The principal is built from the realm class, the id and the username;
        // doGetAuthorizationInfo and AuthController.home read index 1 of the principal list as the
        // username, so they depend on the order createPrincipal gives these values.
        return new SimpleAuthenticationInfo(createPrincipal(AccountRealm.class, account.getId(), username),
                account.getPassword());
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        String username = (String) principals.asList().get(1);
        Account account = findAccount(username);
        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
        // Null or empty permissions give an AuthorizationInfo with no permissions rather than an
        // error; for example "account:add,article:edit" grants two permission strings, and entries
        // are not trimmed.
        if (account != null && !StringUtil.isEmpty(account.getPermissions()))
            info.addStringPermissions(Arrays.asList(account.getPermissions().split(",")));
        return info;
    }

    private Account findAccount(String username) {
        // Matches on equality of the username column, which is unique, so at most one row can
        // match.
        return DefaultService.get(Account.class).getUnique(false, Criterion.Get(AttributeName.Get("username"), username));
    }
}
