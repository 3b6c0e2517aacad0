package com.ixvovio.example.web;

import com.ixvovio.example.ExampleApplication;
import com.ixvovio.support.model.constant.Config;
import com.ixvovio.support.util.component.IDGenerator;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Starts the example in embedded Tomcat once per test class; PostgreSQL is read through plain JDBC.
 */
public abstract class AbstractRunningAppTest {

    protected static Tomcat tomcat;
    protected static JdbcTemplate jdbc;

    @BeforeClass
    public static void startApp() throws Exception {
        tomcat = ExampleApplication.start();
        jdbc = new JdbcTemplate(new DriverManagerDataSource(Config.get("jdbc.url"), Config.get("jdbc.username"),
                Config.get("jdbc.password", "")));
    }

    @AfterClass
    public static void stopApp() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    protected static String url(String path) {
        return "http://" + Config.get("server.host") + ":" + Config.get("server.port") + path;
    }

    protected static JsonNode json(String content) throws Exception {
        return new ObjectMapper().readTree(content);
    }

    protected static String unique(String prefix) {
        return prefix + IDGenerator.getID();
    }
}
