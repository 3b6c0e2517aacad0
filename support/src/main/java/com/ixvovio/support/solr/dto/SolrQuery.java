/*
 * Represents one field condition and renders it as a Solr query clause. It holds a field, given as
 * a plain name or as a JPA Attribute resolved through a SolrField annotation, together with an
 * operator, raw values and an optional boost. build converts the values to strings, formatting
 * dates with a configured pattern and escaping special characters except for range and NEAR
 * operators. It checks that enough values are present and then produces the operator-specific
 * syntax, such as field:v, field:["a" TO "b"] or field:(a OR b), with ^boost appended. SolrQueries
 * calls build on each leaf when it assembles the full query.
 */
package com.ixvovio.support.solr.dto;

import com.ixvovio.support.exception.FilterParseException;
import com.ixvovio.support.exception.SolrFilterParseException;
import com.ixvovio.support.model.constant.Config;
import com.ixvovio.support.solr.SolrSession;
import com.ixvovio.support.solr.annotation.SolrField;
import com.ixvovio.support.solr.enums.SolrOperator;
import com.ixvovio.support.util.Convert;
import com.ixvovio.support.util.DateUtil;
import com.ixvovio.support.util.ReflectionUtil;
import com.ixvovio.support.util.StringUtil;
import com.ixvovio.support.util.Util;

import java.util.Date;

import javax.persistence.metamodel.Attribute;

/**
 * solr查询条件类
 */
public class SolrQuery implements SolrQueryMerge {

    /**
     * Either a String field name or a JPA Attribute; getAttributeName handles both cases.
     */
    private Object attribute;
    private Object[] values;
    private SolrOperator operator;
    /**
     * -1 means no boost, compared exactly in getFilterString.
     */
    private float boots = -1;//权重

    public float getBoots() {
        return boots;
    }

    public SolrQuery setBoots(float boots) {
        this.boots = boots;
        return this;
    }

    public static SolrQuery Get(Attribute attribute, Object... values) {
        return new SolrQuery(attribute, values);
    }

    public static SolrQuery Get(SolrOperator operator, Attribute attribute, Object... values) {
        return new SolrQuery(operator, attribute, values);
    }

    public static SolrQuery Get(float boots, SolrOperator operator, Attribute attribute, Object... values) {
        return new SolrQuery(boots, operator, attribute, values);
    }

    public static SolrQuery Get(String attribute, Object... values) {
        return new SolrQuery(attribute, values);
    }

    public static SolrQuery Get(SolrOperator operator, String attribute, Object... values) {
        return new SolrQuery(operator, attribute, values);
    }

    public static SolrQuery Get(float boots, SolrOperator operator, String attribute, Object... values) {
        return new SolrQuery(boots, operator, attribute, values);
    }

    /**
     * The single-value constructors default to EQ. The value is passed through the varargs
     * parameter, so it arrives as a one-element array.
     */
    public SolrQuery(String attribute, Object value) {
        this(SolrOperator.EQ, attribute, value);
    }

    public SolrQuery(Attribute<?, ?> attribute, Object value) {
        this(SolrOperator.EQ, attribute, value);
    }

    public SolrQuery(float boots, String attribute, Object value) {
        this(boots, SolrOperator.EQ, attribute, value);
    }

    public SolrQuery(float boots, Attribute<?, ?> attribute, Object value) {
        this(boots, SolrOperator.EQ, attribute, value);
    }

    public SolrQuery(SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        this(-1F, operator, attribute, values);
    }

    public SolrQuery(SolrOperator operator, String attribute, Object... values) {
        this(-1F, operator, attribute, values);
    }

    public SolrQuery(float boots, SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        query(boots, operator, attribute, values);
    }

    public SolrQuery(float boots, SolrOperator operator, String attribute, Object... values) {
        query(boots, operator, attribute, values);
    }

    /**
     * Every constructor ends here. The values array is stored as given, without copying.
     */
    private void query(float boots, SolrOperator operator, Object attribute, Object... values) {
        this.boots = boots;
        this.operator = operator;
        this.attribute = attribute;
        this.values = values;
    }

    public Object getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setAttribute(Attribute<?, ?> attribute) {
        this.attribute = attribute;
    }

    public Object[] getValues() {
        return values;
    }

    public SolrQuery setValues(Object[] values) {
        this.values = values;
        return this;
    }

    public SolrOperator getOperator() {
        return operator;
    }

    public SolrQuery setOperator(SolrOperator operator) {
        this.operator = operator;
        return this;
    }

    /**
     * Read once, when the class is initialised. Every Date value in any query is formatted with
     * this pattern.
     */
    private static final String dateFormatter = Config.get("solr.solrQuery.dateFormatter");

    /**
     * Extra values beyond the number an operator checks for are ignored, except by IN and NEAR,
     * which use all of them.
     */
    public String build() {
        boolean filterChar = true;
        // Values for these operators skip SolrSession.processSpecialChars and are instead wrapped
        // in quotes below, or for NEAR quoted as one phrase.
        if (operator == SolrOperator.GT || operator == SolrOperator.GE
                || operator == SolrOperator.LT || operator == SolrOperator.LE
                || operator == SolrOperator.BETWEEN || operator == SolrOperator.NEAR) {
            filterChar = false;
        }

        // 过滤字符串
        String[] strValues = processValue(getValues(), filterChar);

        // Resolved on every build call, so a reflective annotation lookup runs each time for
        // Attribute fields.
        String field = getAttributeName();
        SolrOperator operator = getOperator();
        String f = "";
        // Switching on a null operator throws NullPointerException, so setOperator(null) makes
        // build fail.
        switch (operator) {
            case EQ:
                // Produces field:v; with values ("a", "b"), the "b" is dropped.
                checkFilterValueNum(strValues, SolrOperator.EQ, 1);
                f = getFilterString(field, strValues[0], boots);
                break;
            case EQ_ALL:
                checkFilterValueNum(strValues, SolrOperator.EQ_ALL, 1);
                // The value is quoted, field:"v", so it is matched as a phrase.
                f = getFilterString(field, quotationValue(strValues[0]), boots);
                break;
            case NOTEQ:
                checkFilterValueNum(strValues, SolrOperator.NOTEQ, 1);
                // The leading "-" excludes matches: -field:v.
                f = getFilterString("-" + field, strValues[0], boots);
                break;
            case NOTEQ_ALL:
                checkFilterValueNum(strValues, SolrOperator.NOTEQ_ALL, 1);
                f = getFilterString("-" + field, quotationValue(strValues[0]), boots);
                break;
            case ISNULL:
                // The left part carries the opening of the clause, so the result is "(*:* NOT
                // field:*)" followed by any boost. The check with zero never throws, so the
                // NOTNULL name in it is never shown.
                checkFilterValueNum(strValues, SolrOperator.NOTNULL, 0);
                f = getFilterString("(*:* NOT " + field, "*)", boots);
                break;
            case NOTNULL:
                checkFilterValueNum(strValues, SolrOperator.NOTNULL, 0);
                // NOTNULL and ALL produce the same clause, field:*.
                f = getFilterString(field, "*", boots);
                break;
            case ALL:
                checkFilterValueNum(strValues, SolrOperator.ALL, 0);
                f = getFilterString(field, "*", boots);
                break;
            case GT:
                checkFilterValueNum(strValues, SolrOperator.GT, 1);
                // Braces make the bound exclusive and brackets inclusive. GT 5 gives field:{"5" TO
                // *], and GE gives field:["5" TO *].
                f = getFilterString(field, "{" + quotationValue(strValues[0]) + " TO *]", boots);
                break;
            case GE:
                checkFilterValueNum(strValues, SolrOperator.GE, 1);
                f = getFilterString(field, "[" + quotationValue(strValues[0]) + " TO *]", boots);
                break;
            case LT:
                checkFilterValueNum(strValues, SolrOperator.LT, 1);
                f = getFilterString(field, "[* TO " + quotationValue(strValues[0]) + "}", boots);
                break;
            case LE:
                checkFilterValueNum(strValues, SolrOperator.LE, 1);
                f = getFilterString(field, "[* TO " + quotationValue(strValues[0]) + "]", boots);
                break;
            case BETWEEN:
                checkFilterValueNum(strValues, SolrOperator.BETWEEN, 2);
                // Both ends are inclusive: field:["a" TO "b"].
                f = getFilterString(field, "[" + quotationValue(strValues[0]) + " TO " + quotationValue(strValues[1]) + "]", boots);
                break;
            case IN:
                checkFilterValueNum(strValues, SolrOperator.IN, 1);
                // Values 1, 2 and 3 give field:(1 OR 2 OR 3). Each value has already been escaped
                // but is not quoted.
                String inStr = StringUtil.join(strValues, " OR ");
                f = getFilterString(field, "(" + inStr + ")", boots);
                break;
            case LIKE:
                checkFilterValueNum(strValues, SolrOperator.LIKE, 1);
                // Wildcards around the escaped value: field:*v*. LIKE_END and LIKE_START place
                // only the leading or the trailing star.
                f = getFilterString(field, "*" + strValues[0] + "*", boots);
                break;
            case LIKE_END:
                checkFilterValueNum(strValues, SolrOperator.LIKE_END, 1);
                f = getFilterString(field, "*" + strValues[0], boots);
                break;
            case LIKE_START:
                checkFilterValueNum(strValues, SolrOperator.LIKE_START, 1);
                f = getFilterString(field, strValues[0] + "*", boots);
                break;
            case EDIT_DISTANCE:
                checkFilterValueNum(strValues, SolrOperator.EDIT_DISTANCE, 2);
                // The second value follows "~": values ("abc", 2) give field:abc~2.
                f = getFilterString(field, strValues[0] + "~" + strValues[1], boots);
                break;
            case NEAR:
                checkFilterValueNum(strValues, SolrOperator.NEAR, 3);
                // This check uses the raw values array, not the converted strings, and the first
                // value must be exactly an Integer; a Long or a String fails here.
                if (values[0].getClass() != Integer.class) {
                    throw new SolrFilterParseException(SolrOperator.NEAR.name() + "运算第一个参数为最大间隔距离，需要int型");
                }
                StringBuilder sb = new StringBuilder();
                // Joins the words after the distance with spaces. Values (d, "w1", "w2") give
                // field:"w1 w2"~d.
                for (int i = 1; i < strValues.length; ++i) {
                    sb.append(strValues[i]);
                    if (i != strValues.length - 1) {
                        sb.append(" ");
                    }
                }
                String strV = quotationValue(sb.toString());
                strV += "~" + strValues[0];
                f = getFilterString(field, strV, boots);
                break;
        }
        return f;

    }

    /**
     * With an empty left side no colon is added, so only the right part and the boost remain. A
     * boost of 1.5 appends "^1.5".
     */
    private String getFilterString(String left, Object right, float boots) {
        return StringUtil.format("${0}${1}${2}",
                StringUtil.isEmpty(left) ? left : left + ":",
                right,
                boots == -1 ? "" : "^" + boots
        );
    }

    /**
     * 处理对象至String[]
     */
    private String[] processValue(Object[] values, boolean filterChar) {
        // Converts the values returned by getValues(), after Util.tileArray, rather than the
        // values parameter.
        Object[] tiledValues = Util.tileArray(getValues());
        String sts[] = new String[tiledValues.length];
        // An empty array is returned as is. Every operator that needs a value then fails in
        // checkFilterValueNum.
        if (sts.length == 0) {
            return sts;
        }
        for (int i = 0; i < tiledValues.length; i++) {
            Object o = tiledValues[i];
            String strValue = toStringValue(o);
            // filterChar is false for range and NEAR operators, so their strings are used
            // unescaped.
            if (filterChar) {
                strValue = SolrSession.processSpecialChars(strValue);
            }
            sts[i] = strValue;
        }
        return sts;
    }

    private String quotationValue(String str) {
        return "\"" + str + "\"";
    }

    /**
     * Dates use the configured pattern. Every other value goes through Convert.toString.
     */
    private String toStringValue(Object obj) {
        if (obj != null && obj instanceof Date) {
            return DateUtil.format((Date) obj, dateFormatter);
        }
        return Convert.toString(obj);
    }

    /**
     * For a JPA Attribute, a non-empty SolrField annotation value on the declaring class's
     * property takes precedence; otherwise the attribute name is used. Any other attribute must be
     * a String, or the cast throws ClassCastException.
     */
    private String getAttributeName() {
        if (attribute instanceof Attribute) {
            Attribute att = (Attribute) attribute;
            String attName = att.getName();
            SolrField solrField = ReflectionUtil.getPropertyAnnotation(att.getDeclaringType().getJavaType(), attName, SolrField.class);
            if (solrField == null) {
                return attName;
            }
            String solrFieldName = solrField.value();
            if (StringUtil.isEmpty(solrFieldName)) {
                return attName;
            }
            return solrFieldName;
        } else {
            return (String) attribute;
        }
    }

    /**
     * Checks only a minimum count. Passing zero, as ISNULL, NOTNULL and ALL do, never throws.
     */
    private void checkFilterValueNum(Object[] values, SolrOperator operator, int num) {
        if (values.length < num) {
            throw new FilterParseException(operator.name() + "运算需要至少" + num + "个条件值");
        }
    }

}
