/*
 * Starts an embedded Tomcat that serves the module's src/main/webapp at the root context, with its
 * working files under target/tomcat. start() builds, configures and starts the server and returns
 * it; main() then blocks on the server's await() until it is shut down.
 */
package com.ixvovio.example;

import com.ixvovio.support.model.constant.Config;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * 示例应用入口：在内嵌Tomcat中运行src/main/webapp，地址与端口取自配置server.host/server.port
 */
public class ExampleApplication {

    public static void main(String[] args) throws Exception {
        start().getServer().await();
    }

    /**
     * The module directory is found from where this class was loaded, and both the base dir and
     * the webapp path are made absolute from it, so neither depends on the process's working
     * directory.
     */
    public static Tomcat start() throws Exception {
        // target/classes的上两级是example模块目录
        File moduleDir = new File(ExampleApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getParentFile().getParentFile();
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(new File(moduleDir, "target/tomcat").getAbsolutePath());
        tomcat.setHostname(Config.get("server.host"));
        tomcat.setPort(Config.getIntValue("server.port"));
        // The host value is set both as the engine hostname and as the connector's address
        // property, so the connector binds to that address rather than to all interfaces.
        tomcat.getConnector().setProperty("address", Config.get("server.host"));
        Context context = tomcat.addWebapp("", new File(moduleDir, "src/main/webapp").getAbsolutePath());
        // exec:java在自己的类加载器中运行，webapp以它为父加载器
        context.setParentClassLoader(ExampleApplication.class.getClassLoader());
        // 反应堆构建时support模块是classpath上的目录，也要在其中查找META-INF下的TLD
        ((StandardJarScanner) context.getJarScanner()).setScanAllDirectories(true);
        // Must come after the context is configured, because the parent class loader and the jar
        // scanner setting are used while the webapp starts.
        tomcat.start();
        return tomcat;
    }
}
