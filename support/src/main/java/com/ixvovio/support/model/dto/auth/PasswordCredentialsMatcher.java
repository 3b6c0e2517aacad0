package com.ixvovio.support.model.dto.auth;

import com.ixvovio.support.util.PasswordEncrypt;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authc.credential.CredentialsMatcher;

/**
 * Password Credentials Matcher
 */
public class PasswordCredentialsMatcher implements CredentialsMatcher {

    /**
     * 验证登录密码
     *
     * @param authenticationToken shiro token
     * @param authenticationInfo  shiro info
     * @return boolean
     */
    @Override
    public boolean doCredentialsMatch(AuthenticationToken authenticationToken, AuthenticationInfo authenticationInfo) {
        //token password
        String tokenPWD = String.valueOf(((UsernamePasswordToken) authenticationToken).getPassword());

        //native password
        String nativePWD = (String) authenticationInfo.getCredentials();

        //验证密码
        return PasswordEncrypt.match(tokenPWD, nativePWD);
    }
}
