/*
 * Base class for the example's web tests. Before the first test of a subclass, it starts the
 * example's Tomcat, builds the base address from server.host and server.port, and makes a
 * JdbcTemplate for the configured database; after the last test it stops and destroys the server.
 * Helpers send GET requests and form POSTs through HttpUtil and parse JSON answers. The database
 * is read through the JdbcTemplate or through query, which opens its own JDBC connection on each
 * call. committed repeats a query until a given row count appears.
 */
package com.ixvovio.example.web;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvovio.example.ExampleApplication;
import com.ixvovio.support.model.constant.Config;
import com.ixvovio.support.model.dto.http.Response;
import com.ixvovio.support.util.HttpUtil;
import com.ixvovio.support.util.component.IDGenerator;

import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * 启动示例的Tomcat，经HTTP调用，并直接查PostgreSQL
 */
public abstract class WebTestSupport {

    private static Tomcat tomcat;

    /**
     * Scheme, host and port without a trailing slash; every path passed in starts with /.
     */
    protected static String base;

    protected static JdbcTemplate jdbc;

    @BeforeClass
    public static void startTomcat() throws Exception {
        tomcat = ExampleApplication.start();
        base = "http://" + Config.get("server.host") + ":" + Config.get("server.port");
        jdbc = new JdbcTemplate(new DriverManagerDataSource(Config.get("jdbc.url"), Config.get("jdbc.username"),
                Config.get("jdbc.password", "")));
    }

    @AfterClass
    public static void stopTomcat() throws Exception {
        // Stopping comes before destroy, which releases the server's resources.
        tomcat.stop();
        tomcat.destroy();
    }

    protected static String url(String path) {
        return base + path;
    }

    protected static JsonNode json(String content) throws Exception {
        return new ObjectMapper().readTree(content);
    }

    protected static String unique(String prefix) {
        // For example, unique("perm") gives "perm" followed by an IDGenerator value; tests later
        // delete their rows by such names.
        return prefix + IDGenerator.getID();
    }

    protected static Response get(String path) {
        return HttpUtil.get(base + path);
    }

    /**
     * POST表单，参数为键值交替
     */
    protected static Response post(String path, Object... keyValues) {
        Map<String, Object> form = new LinkedHashMap<>();
        // Arguments alternate name and value: post(p, "name", "x", "seq", "1") sends name=x and
        // seq=1 in that order. An odd count fails with ArrayIndexOutOfBoundsException, and a key
        // that is not a String fails with ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2)
            form.put((String) keyValues[i], keyValues[i + 1]);
        return HttpUtil.post(base + path, form);
    }

    /**
     * 200响应的json
     */
    protected static Map<String, Object> json(Response response) throws Exception {
        // A wrong status fails with the body as the message, which shows the server's error text.
        assertEquals(response.getContent(), 200, response.getStatus());
        return new ObjectMapper().readValue(response.getContent(), Map.class);
    }

    protected static Map<String, Object> data(Response response) throws Exception {
        // The data member of the answer, or null when it is absent.
        return (Map<String, Object>) json(response).get("data");
    }

    /**
     * 不跟随跳转的连接，用于读响应头
     */
    protected static HttpURLConnection open(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        // Redirects are not followed, so the caller can read the status and the Location header
        // itself.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    /**
     * CRUD控制器在事务内forward出json，响应先于提交到达；查询直到得到size行（最多约5秒）
     */
    protected static List<Map<String, Object>> committed(int size, String sql, Object... params) throws Exception {
        List<Map<String, Object>> rows = query(sql, params);
        // Up to 50 retries 100 ms apart, about 5 seconds plus query time. The loop stops as soon
        // as the count matches, including a count of 0.
        for (int i = 0; i < 50 && rows.size() != size; i++) {
            Thread.sleep(100);
            rows = query(sql, params);
        }
        // On failure the assertion message is the SQL.
        assertEquals(sql, size, rows.size());
        return rows;
    }

    /**
     * 执行SQL，查询时返回各行
     */
    protected static List<Map<String, Object>> query(String sql, Object... params) throws Exception {
        // A new connection for each call, outside Spring; try-with-resources closes the statement
        // and the connection.
        try (Connection connection = DriverManager.getConnection(Config.get("jdbc.url"), Config.get("jdbc.username"), Config.get("jdbc.password", ""));
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++)
                statement.setObject(i + 1, params[i]);
            List<Map<String, Object>> rows = new ArrayList<>();
            // execute returns false for updates and deletes, so statements without a result set
            // yield an empty list.
            if (!statement.execute())
                return rows;
            try (ResultSet rs = statement.getResultSet()) {
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
                        row.put(rs.getMetaData().getColumnLabel(c), rs.getObject(c));
                    rows.add(row);
                }
            }
            return rows;
        }
    }
}
