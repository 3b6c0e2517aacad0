/*
 * Checks login and permission rules of the example over HTTP. Accounts are inserted straight into
 * the account table with an encrypted password and a comma-separated permissions string. They
 * share a per-instance prefix, so cleanUp can delete them with one LIKE pattern; cleanUp also logs
 * out, so a session never carries into the next test. One test logs in and uses granted
 * permissions; the other checks refusals without login and without account:add.
 */
package com.ixvovio.example.web;

import com.ixvovio.support.model.dto.FluentMap;
import com.ixvovio.support.model.dto.http.Response;
import com.ixvovio.support.util.HttpUtil;
import com.ixvovio.support.util.PasswordEncrypt;
import com.ixvovio.support.util.component.IDGenerator;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 17: Shiro annotations through PermissionInterceptor, @NoAuth, AccountRealm login and ShiroEL in a JSP.
 * The shared HttpUtil client keeps the session cookie, so a login holds for the following requests.
 */
public class PermissionTest extends WebTestSupport {

    /**
     * An instance field: JUnit 4 builds a new instance for each test method, so each test gets its
     * own prefix.
     */
    private final String prefix = unique("perm");

    private String createAccount(String password, String permissions) {
        String username = unique(prefix);
        // The password is stored as PasswordEncrypt.encrypt of the plain text, the same form the
        // login is checked against and the add action is expected to store.
        jdbc.update("insert into account (id, createtime, username, password, permissions) values (?, ?, ?, ?, ?)",
                IDGenerator.getID(), new Date(), username, PasswordEncrypt.encrypt(password), permissions);
        return username;
    }

    private JsonNode login(String username, String password) throws Exception {
        // Returns the parsed JSON answer; its success flag tells whether the login took.
        return json(HttpUtil.post(url("/auth/login"), FluentMap.<String, Object>Get("username", username).push("password", password)).getContent());
    }

    private JsonNode addAccount(String username) throws Exception {
        // Runs as the current session's user. The empty permissions value gives the new account no
        // permissions.
        return json(HttpUtil.post(url("/auth/account/add"),
                FluentMap.<String, Object>Get("username", username).push("password", "pw2").push("permissions", "")).getContent());
    }

    @After
    public void cleanUp() {
        // Logging out comes first, so the next test starts without a logged-in user; the LIKE
        // pattern then removes every account made with this prefix.
        HttpUtil.get(url("/auth/logout"));
        jdbc.update("delete from account where username like ?", prefix + "%");
    }

    @Test
    public void loginThenPermittedActionAndShiroEL() throws Exception {
        // The account holds account:add and article:edit and no roles.
        String admin = createAccount("pw1", "account:add,article:edit");
        // A wrong password must be refused before the right one succeeds for the same account.
        assertFalse(login(admin, "wrong").get("success").asBoolean());
        assertTrue(login(admin, "pw1").get("success").asBoolean());

        String html = HttpUtil.get(url("/auth/home")).getContent();
        assertTrue(html, html.contains("<p id=\"user\">" + admin + "</p>"));
        // The three flags come from ShiroEL checks on the page. For this account only the first
        // one is true.
        assertTrue(html.contains("<p id=\"anyArticle\">true</p>"));
        assertTrue(html.contains("<p id=\"allArticle\">false</p>"));
        assertTrue(html.contains("<p id=\"anyRole\">false</p>"));

        String created = unique(prefix);
        JsonNode result = addAccount(created);
        assertTrue(result.toString(), result.get("success").asBoolean());
        // The new row is found by the id from data.id together with its username. Its password
        // must equal the encrypted form of the plain pw2 that was sent.
        assertEquals(PasswordEncrypt.encrypt("pw2"), jdbc.queryForObject(
                "select password from account where id = ? and username = ?", String.class, result.get("data").get("id").asLong(), created));
        // the new account logs in with its plain password
        HttpUtil.get(url("/auth/logout"));
        // The admin is logged out first, so this login must succeed on its own.
        assertTrue(login(created, "pw2").get("success").asBoolean());
    }

    @Test
    public void missingLoginOrPermissionIsRefused() throws Exception {
        // class-level @RequiresAuthentication on a page handler: the message page
        Response page = HttpUtil.get(url("/auth/home"));
        // Without a login, a page handler answers with the message page rather than with JSON.
        assertTrue(page.getContent(), page.getContent().contains("<p id=\"msg\">没有权限访问该资源</p>"));

        // logged in without account:add: JSON refusal and no row
        String user = createAccount("pw1", "article:edit");
        assertTrue(login(user, "pw1").get("success").asBoolean());
        String refused = unique(prefix);
        JsonNode result = addAccount(refused);
        assertFalse(result.get("success").asBoolean());
        assertEquals("没有权限访问该资源", result.get("msg").asText());
        assertEquals("exception", result.get("type").asText());
        // The refused add must leave no row with that username.
        assertEquals(0, (int) jdbc.queryForObject("select count(*) from account where username = ?", Integer.class, refused));
    }
}
