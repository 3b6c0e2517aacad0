/*
 * Holds a raw SQL or HQL command string with its type and one set of bind parameters, either
 * positional or named but never both. Each addParam overload refuses to mix the two kinds and
 * records the kind used in isPositionParam, which callers can read to decide how to bind. The copy
 * constructor fills fresh containers for this instance, so adding parameters to the copy leaves
 * the source's lists unchanged.
 */
package com.ixvovio.support.model.dto.jpa.criterion;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.enums.jpa.CriterionCommandType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用javax.persistence相关接口直接操作实体类
 *
 */
public class CriterionCommand implements QueryCriterion {

    public CriterionCommand(String command, CriterionCommandType type) {
        this.command = command;
        this.type = type;
    }

    public static CriterionCommand SQL(String sql) {
        return new CriterionCommand(sql, CriterionCommandType.SQL);
    }

    public static CriterionCommand HQL(String hql) {
        return new CriterionCommand(hql, CriterionCommandType.HQL);
    }

    public CriterionCommand(CriterionCommand criterion) {
        this(criterion.getCommand(), criterion.getType());
        this.positionParams.addAll(criterion.positionParams);
        this.nameParams.putAll(criterion.nameParams);
        this.isPositionParam = criterion.isPositionParam;
    }

    private CriterionCommandType type;
    private String command;
    /**
     * Only one of these two containers is filled at a time; every addParam overload enforces this.
     */
    private List<Object> positionParams = new ArrayList<>();
    private Map<String, Object> nameParams = new HashMap<>();
    /**
     * Defaults to positional, so a command with no parameters reports positional.
     */
    private boolean isPositionParam = true;


    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * An empty call adds nothing but still marks the command positional; because the list stays
     * empty, named parameters can still follow.
     */
    public CriterionCommand addParam(Object... params) {
        if (!this.nameParams.isEmpty()) {
            throw new ApplicationException("不能和命名参数同时使用");
        }
        this.isPositionParam = true;
        for (Object o : params) {
            this.positionParams.add(o);
        }
        return this;
    }

    public CriterionCommand addParam(List params) {
        if (!this.nameParams.isEmpty()) {
            throw new ApplicationException("不能和命名参数同时使用");
        }
        this.isPositionParam = true;
        this.positionParams.addAll(params);
        return this;
    }

    /**
     * A call such as addParam("id", 5) binds here rather than to the varargs overload, because
     * Java prefers the fixed-arity match; after addParam(1) it throws.
     */
    public CriterionCommand addParam(String name, Object param) {
        if (!this.positionParams.isEmpty()) {
            throw new ApplicationException("不能和位置参数同时使用");
        }
        this.isPositionParam = false;
        // Adding a name that is already present replaces its earlier value.
        this.nameParams.put(name, param);
        return this;
    }

    public CriterionCommand addParam(Map<String, Object> params) {
        if (!this.positionParams.isEmpty()) {
            throw new ApplicationException("不能和位置参数同时使用");
        }
        this.isPositionParam = false;
        this.nameParams.putAll(params);
        return this;
    }

    public CriterionCommandType getType() {
        return type;
    }

    public String getCommand() {
        return command;
    }

    public Object[] getPositionParams() {
        // Returns a new array, so changing it leaves the stored parameters unchanged.
        return positionParams.toArray();
    }

    public Map<String, Object> getNameParams() {
        // Unlike the positional getter, this returns the live map.
        return nameParams;
    }

    public boolean isPositionParam() {
        return isPositionParam;
    }

}
