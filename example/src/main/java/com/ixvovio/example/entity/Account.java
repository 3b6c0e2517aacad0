/*
 * JPA entity for login accounts, looked up by username in AccountRealm for both authentication and
 * authorization and created by AuthController.addAccount.
 */
package com.ixvovio.example.entity;

import com.ixvovio.support.model.entity.BusinessEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * 登录账号，password保存PasswordEncrypt加密后的值；permissions以逗号分隔
 */
@Entity
public class Account extends BusinessEntity {

    /**
     * Unique column, so saving a second account with the same username fails at the database;
     * AccountRealm relies on this when it calls getUnique.
     */
    @Column(unique = true)
    private String username;

    private String password;

    private String permissions;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }
}
