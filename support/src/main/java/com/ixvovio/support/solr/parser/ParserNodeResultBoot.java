/*
 * Holds the float boot value of a parsed piece; QueryNode and QueryGroup append it after a caret,
 * so a boot of 2 is written as ^2.0.
 */
package com.ixvovio.support.solr.parser;

public class ParserNodeResultBoot extends ParserNodeResult {
    private float boot;

    public ParserNodeResultBoot() {

    }

    public ParserNodeResultBoot(int beginIndex, int startIndex, int endIndex, StringBuilder before, StringBuilder after, float boot) {
        super(beginIndex, startIndex, endIndex, before, after);
        this.boot = boot;
    }

    public float getBoot() {
        return boot;
    }

    public void setBoot(float boot) {
        this.boot = boot;
    }
}
