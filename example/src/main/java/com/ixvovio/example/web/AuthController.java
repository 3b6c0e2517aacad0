/*
 * Login, logout, account creation and a home page built on Shiro's current Subject. login hands
 * the credentials to Shiro, which checks them through AccountRealm; addAccount stores an Account
 * whose encrypted password the realm's matcher later checks; home reads the logged-in username
 * back from the principals.
 */
package com.ixvovio.example.web;

import com.ixvovio.example.entity.Account;
import com.ixvovio.support.model.annotation.NoAuth;
import com.ixvovio.support.model.dto.JsonResult;
import com.ixvovio.support.service.DefaultService;
import com.ixvovio.support.util.PasswordEncrypt;
import com.ixvovio.support.web.controller.AbstractBaseController;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.annotation.RequiresAuthentication;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 登录与权限示例：类上要求已登录，登录/退出以@NoAuth跳过校验，其余动作按权限校验
 */
@Controller
@RequestMapping("/auth")
@RequiresAuthentication
public class AuthController extends AbstractBaseController {

    @NoAuth
    @PostMapping("/login")
    @ResponseBody
    public JsonResult login(String username, String password) {
        try {
            // Subject.login runs the realm and its credentials matcher and, on success, marks the
            // current subject as authenticated.
            SecurityUtils.getSubject().login(new UsernamePasswordToken(username, password));
        } catch (AuthenticationException e) {
            // Unknown usernames and wrong passwords both end here with the same failure message.
            return JsonResult.Get(false, "用户名或密码错误");
        }
        return JsonResult.Get("username", username);
    }

    @NoAuth
    @GetMapping("/logout")
    @ResponseBody
    public JsonResult logout() {
        // Clears the current subject's authentication and returns an empty success result.
        SecurityUtils.getSubject().logout();
        return JsonResult.Get();
    }

    /**
     * 新增账号，密码以PasswordEncrypt加密保存
     */
    @RequiresPermissions("account:add")
    @PostMapping("/account/add")
    @ResponseBody
    public JsonResult addAccount(String username, String password, String permissions) {
        Account account = new Account();
        account.setUsername(username);
        account.setPassword(PasswordEncrypt.encrypt(password));
        // Stored as given; AccountRealm splits it on commas, so "account:add,article:view" yields
        // two permissions.
        account.setPermissions(permissions);
        DefaultService.get(Account.class).add(account);
        // The id is read after add, so this relies on add assigning the generated id to this same
        // instance.
        return JsonResult.Get("id", account.getId());
    }

    /**
     * 页面中以ShiroEL函数按权限显示内容
     */
    @GetMapping("/home")
    public ModelAndView home() {
        // Index 1 of the principal list is taken as the username, the same position AccountRealm
        // reads.
        model().put("username", SecurityUtils.getSubject().getPrincipals().asList().get(1));
        return view("auth/home");
    }
}
