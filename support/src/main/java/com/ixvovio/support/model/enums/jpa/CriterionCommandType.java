package com.ixvovio.support.model.enums.jpa;

/**
 * 标准命令的类型
 * <p>
 * 标注自定义操作命令类型，hql、sql等
 * </p>
 */
public enum CriterionCommandType {

    /**
     * This marks whether a custom command is written as HQL or SQL.
     */
    HQL, SQL

}
