/*
 * Holds the field facets for a Solr query together with shared settings for limit, offset, minimum
 * count, prefix and sort. The no-argument constructor seeds every setting from Config keys under
 * solr.facet.field. The other constructors run it first and then add one facet, and setters can
 * override settings afterwards. Each add returns the same list, so calls chain.
 */
package com.ixvovio.support.solr.dto;

import com.ixvovio.support.model.constant.Config;
import com.ixvovio.support.util.EnumUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * solr查询参数类
 *
 */
public class FacetFieldParamList {

    private int limit;
    private int offset;
    private int mincount;
    private String prefix;
    private FacetFieldParam.Sort sort;

    /**
     * The sort name read from Config is looked up in FacetFieldParam.Sort through EnumUtil, and
     * the result is cast back to that enum type.
     */
    public FacetFieldParamList() {
        offset = Config.getIntValue("solr.facet.field.offset");
        limit = Config.getIntValue("solr.facet.field.limit");
        mincount = Config.getIntValue("solr.facet.field.mincount");
        prefix = Config.get("solr.facet.field.prefix");
        sort = (FacetFieldParam.Sort) EnumUtil.getByNameCheck(FacetFieldParam.Sort.class, Config.get("solr.facet.field.sort"));
    }

    public FacetFieldParamList(FacetFieldParam param) {
        this();
        add(param);
    }

    public FacetFieldParamList(String field) {
        this();
        add(field);
    }

    /**
     * Although declared after the constructors, this initializer runs before their bodies, so add
     * inside them sees a ready list.
     */
    private List<FacetFieldParam> params = new ArrayList<FacetFieldParam>();

    public List<FacetFieldParam> getParams() {
        return params;
    }

    public FacetFieldParamList add(FacetFieldParam param) {
        this.params.add(param);
        return this;
    }

    public FacetFieldParamList add(String field) {
        this.params.add(new FacetFieldParam(field));
        return this;
    }

    public FacetFieldParam.Sort getSort() {
        return sort;
    }

    public void setSort(FacetFieldParam.Sort sort) {
        this.sort = sort;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public Integer getMincount() {
        return mincount;
    }

    /**
     * A null argument throws NullPointerException when it is unboxed into the int field.
     */
    public void setMincount(Integer mincount) {
        this.mincount = mincount;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

}
