/*
 * A Properties object filled on construction with every entry of Config's configuration map.
 */
package com.ixvovio.support.util.component;

import com.ixvovio.support.model.constant.Config;

import java.util.Properties;

/**
 * 配置参数的属性类
 */
public class ConfigProperties extends Properties {

    public ConfigProperties() {
        putAll(Config.getConfigMap());
    }

}
