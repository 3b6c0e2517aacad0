/*
 * Collects highlighting settings for a Solr query: the markup placed before and after each match,
 * fragment size, the fields to highlight and requireFieldMatch. The no-argument constructor reads
 * all of these from Config keys under solr.hl. The three-argument one takes markup and size
 * directly and leaves the fields at FL_ALL and requireFieldMatch false.
 */
package com.ixvovio.support.solr.dto;

import com.ixvovio.support.model.constant.Config;
import com.ixvovio.support.util.StringUtil;

public class HighlightParam {

    /**
     * Null stands for every field; buildFl turns it back into "*".
     */
    public static final String[] FL_ALL = null;

    private String simplePre;

    private String simplePost;

    private int fragsize;

    private String[] fl = FL_ALL;

    private boolean requireFieldMatch;

    public HighlightParam(String simplePre, String simplePost, int fragsize) {
        this.simplePre = simplePre;
        this.simplePost = simplePost;
        this.fragsize = fragsize;
    }

    public HighlightParam() {
        this(Config.get("solr.hl.simplePre"), Config.get("solr.hl.simplePost"), Config.getIntValue("solr.hl.fragsize"));
        this.requireFieldMatch = Config.getBoolean("solr.hl.requireFieldMatch");
        String flStr = Config.get("solr.hl.fl");
        // The configured value must be non-null, since equals is called on it; "*" maps to FL_ALL,
        // and anything else is split on commas, so "title,body" gives two names.
        if (flStr.equals("*")) {
            this.fl = FL_ALL;
        } else {
            this.fl = StringUtil.split(flStr, ",");
        }
    }

    public boolean isRequireFieldMatch() {
        return requireFieldMatch;
    }

    public void setRequireFieldMatch(boolean requireFieldMatch) {
        this.requireFieldMatch = requireFieldMatch;
    }

    public String getSimplePre() {
        return simplePre;
    }

    public void setSimplePre(String simplePre) {
        this.simplePre = simplePre;
    }

    public String getSimplePost() {
        return simplePost;
    }

    public void setSimplePost(String simplePost) {
        this.simplePost = simplePost;
    }

    public int getFragsize() {
        return fragsize;
    }

    public void setFragsize(int fragsize) {
        this.fragsize = fragsize;
    }

    public String[] getFl() {
        return fl;
    }

    public void setFl(String... fl) {
        this.fl = fl;
    }

    public String buildFl() {
        if (fl == null) {
            return "*";
        }
        return StringUtil.join(fl, ",");
    }

    /**
     * Snippets and preserveMulti keep these fixed values, because nothing here sets them.
     */
    private int snippets = 1;

    private boolean preserveMulti = true;

    public int getSnippets() {
        return snippets;
    }

    public boolean isPreserveMulti() {
        return preserveMulti;
    }

}
