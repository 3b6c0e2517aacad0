package com.ixvovio.support.model.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 业务中的时间字段；尽量统一消除数据库时间和服务器时间误差导致的BUG;
 * 一个Model类中的添加时间与更新时间;保持一致性的最简单方式;
 * 数据库相关字段触发器方案：缺点类似，较难处理分库的时间一致性
 **/
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CreateTime{
}
