/*
 * Represents one field:value clause assembled from parsed pieces and turns it back into query
 * text. buildQuery writes the field name, a colon, then value syntax chosen by the value type, and
 * finally an optional ^boot and trailing operator keyword. Range types read both bounds from the
 * value map's keys and format each through buildSubValue; the other shapes use only the first key.
 * The get...Value helpers return null when their piece is absent rather than failing.
 */
package com.ixvovio.support.solr.parser;

import java.util.Iterator;

public class QueryNode implements QueryNodeORGroup {
    private ParserNodeResultFieldName fieldName;
    private ParserNodeResultFieldValue fieldValue;
    private ParserNodeResultBoot boot;
    private ParserNodeResultOperator operator;

    public QueryNode() {

    }

    public ParserNodeResultFieldName getFieldName() {
        return fieldName;
    }

    public void setFieldName(ParserNodeResultFieldName fieldName) {
        this.fieldName = fieldName;
    }

    public ParserNodeResultFieldValue getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(ParserNodeResultFieldValue fieldValue) {
        this.fieldValue = fieldValue;
    }

    public ParserNodeResultBoot getBoot() {
        return boot;
    }

    public void setBoot(ParserNodeResultBoot boot) {
        this.boot = boot;
    }

    public ParserNodeResultOperator getOperator() {
        return operator;
    }

    public void setOperator(ParserNodeResultOperator operator) {
        this.operator = operator;
    }

    /**
     * Boxes the stored float, e.g. 1.5f, into a Float, or gives null when no boot piece is set.
     */
    public Float getBootValue() {
        if (this.boot == null) {
            return null;
        }
        return this.boot.getBoot();
    }

    public FieldOperatorEnum getOperatorValue() {
        if (this.operator == null) {
            return null;
        }
        return this.operator.getType();
    }

    public String getFieldNameValue() {
        if (this.fieldName == null) {
            return null;
        }
        return this.fieldName.getFieldName().toString();
    }

    /**
     * Returns the full value text, not the map keys that buildQuery writes.
     */
    public String getFullValue() {
        if (this.fieldValue == null) {
            return null;
        }
        return this.fieldValue.getFullValue().toString();
    }

    @Override
    public String buildQuery() {
        // fieldName and a fieldValue with a non-null type must be set; switching on a null enum
        // throws NullPointerException.
        StringBuilder sb = new StringBuilder();
        sb.append(this.fieldName.getFieldName());
        sb.append(":");
        switch (this.fieldValue.getType()) {
            case ALL: {
                sb.append("*");
                break;
            }
            case NORMAL: {
                // Only the first key is written because the inner break ends the loop after one
                // pass; an empty map leaves nothing after the colon, as in "name:".
                for (Iterator iterator = this.fieldValue.getRealValues().keySet().iterator(); iterator.hasNext(); ) {
                    String value = (String) iterator.next();
                    sb.append(value);
                    break;
                }
                break;
            }
            // Quoted first key plus optional ~n, e.g. key big dog with nearNum 2 gives title:"big
            // dog"~2.
            case QUOTE: {
                sb.append("\"");
                for (Iterator iterator = this.fieldValue.getRealValues().keySet().iterator(); iterator.hasNext(); ) {
                    String value = (String) iterator.next();
                    sb.append(value);
                    break;
                }
                sb.append("\"");
                if (this.fieldValue.getNearNum() != null) {
                    sb.append("~" + this.fieldValue.getNearNum());
                }
                break;
            }
            case LIKE: {
                // Wildcards on both sides: key a becomes *a*.
                sb.append("*");
                for (Iterator iterator = this.fieldValue.getRealValues().keySet().iterator(); iterator.hasNext(); ) {
                    String value = (String) iterator.next();
                    sb.append(value);
                    break;
                }
                sb.append("*");
                break;
            }
            case LIKE_START: {
                // Trailing wildcard only: key a becomes a*.
                for (Iterator iterator = this.fieldValue.getRealValues().keySet().iterator(); iterator.hasNext(); ) {
                    String value = (String) iterator.next();
                    sb.append(value);
                    break;
                }
                sb.append("*");
                break;
            }
            case LIKE_END: {
                // Leading wildcard only: key a becomes *a.
                sb.append("*");
                for (Iterator iterator = this.fieldValue.getRealValues().keySet().iterator(); iterator.hasNext(); ) {
                    String value = (String) iterator.next();
                    sb.append(value);
                    break;
                }
                break;
            }
            case BETWEEN_IN:
            case BETWEEN_IN_NOT:
            case BETWEEN_NOT:
            case BETWEEN_NOT_IN: {
                // 范围
                if (this.fieldValue.getType() == FieldValueTypeEnum.BETWEEN_IN || this.fieldValue.getType() == FieldValueTypeEnum.BETWEEN_IN_NOT) {
                    sb.append("[");
                } else {
                    sb.append("{");
                }
                // c counts bounds written; " TO " follows the first and the loop stops after the
                // second, so keys beyond two are ignored. Keys 1 and 5, both NORMAL, with
                // BETWEEN_IN give price:[1 TO 5].
                int c = 0;

                for (String value : this.fieldValue.getRealValues().keySet()) {
                    c++;
                    FieldValueItemTypeEnum subValueType = this.fieldValue.getRealValues().get(value);
                    sb.append(this.buildSubValue(value, subValueType));
                    if (c == 1) {
                        sb.append(" TO ");
                    } else {
                        break;
                    }
                }
                // Equal bounds share one key of the map, which then stands for the upper bound too.
                if (c == 1) {
                    // A map holding only 3 thus yields [3 TO 3]; an empty map writes just the two
                    // brackets with no TO.
                    String value = this.fieldValue.getRealValues().keySet().iterator().next();
                    sb.append(this.buildSubValue(value, this.fieldValue.getRealValues().get(value)));
                }
                if (this.fieldValue.getType() == FieldValueTypeEnum.BETWEEN_IN || this.fieldValue.getType() == FieldValueTypeEnum.BETWEEN_NOT_IN) {
                    sb.append("]");
                } else {
                    sb.append("}");
                }
                break;
            }
            default:
                break;
        }
        // Boot and operator always follow the value, e.g. name:a^2.0 AND.
        if (this.boot != null) {
            sb.append("^" + this.boot.getBoot());
        }
        if (this.operator != null) {
            sb.append(" " + this.operator.getType().name());
        }
        return sb.toString();
    }

    /**
     * Formats one range bound by its own item type. LIKE_END and any type without a case fall to
     * the default, which prefixes a star. QUOTE also uses the whole value's nearNum, so both
     * quoted bounds get the same ~n suffix. A null item type makes the switch throw.
     */
    private String buildSubValue(String value, FieldValueItemTypeEnum type) {
        StringBuilder sb = new StringBuilder();
        switch (type) {
            // The value text is dropped: an ALL lower bound with upper 5 gives [* TO 5].
            case ALL: {
                sb.append("*");
                break;
            }
            case NORMAL: {
                sb.append(value);
                break;
            }
            case QUOTE: {
                sb.append("\"");
                sb.append(value);
                sb.append("\"");
                if (this.fieldValue.getNearNum() != null) {
                    sb.append("~" + this.fieldValue.getNearNum());
                }
                break;
            }
            case LIKE: {
                sb.append("*");
                sb.append(value);
                sb.append("*");
                break;
            }
            case LIKE_START: {
                sb.append(value);
                sb.append("*");
                break;
            }
            default: {
                // Reached by LIKE_END: key a becomes *a.
                sb.append("*");
                sb.append(value);
                break;
            }
        }
        return sb.toString();
    }

}
