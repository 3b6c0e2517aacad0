/*
 * Holds a single condition for a JPA Criteria query and turns it into one Predicate. The condition
 * is a left expression, an operator (EQ unless set) and a list of right-hand values. The
 * constructors and Get factories all route through setLeft and setRight, which wrap raw objects
 * with AbstractCriterionExpression.wrap. At build time the right-hand count is checked against the
 * operator, then the left side is assembled; for regex and array operators it becomes a function
 * over left and the first right value. Each right value is converted, with the LIKE variants
 * wrapped in '%' concatenations, and the operator picks the CriteriaBuilder call.
 */
package com.ixvovio.support.model.dto.jpa.filter;

import com.ixvovio.support.model.constant.functions.Functions;
import com.ixvovio.support.model.dto.Entry;
import com.ixvovio.support.model.dto.FluentList;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionFrom;
import com.ixvovio.support.model.dto.jpa.expression.AbstractCriterionExpression;
import com.ixvovio.support.model.dto.jpa.expression.CriterionExpression;
import com.ixvovio.support.model.dto.jpa.expression.Parameter;
import com.ixvovio.support.model.enums.jpa.CriterionExpressionType;
import com.ixvovio.support.model.enums.jpa.Operator;

import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CommonAbstractCriteria;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.util.Assert;

/**
 * Jpa Criteria的查询POJO
 *
 */
public class Filter implements FilterMerge {

    /**
     * The wrapped left-hand side, always set together with leftType from the single Entry that
     * wrap returns.
     */
    private CriterionExpression left;
    /**
     * Right-hand values in the order given; how many are allowed depends on the operator, and that
     * is checked only in build, not when values are added.
     */
    private FluentList<CriterionExpression> right = new FluentList<>();

    /**
     * Defaults to EQ, so the constructors without an operator build an equality test.
     */
    private Operator operator = Operator.EQ;
    /**
     * Kind reported by wrap for the left value; it is exposed through getLeftType, and build does
     * not consult it.
     */
    private CriterionExpressionType leftType;

    /**
     * Static shortcuts mirroring the four constructors; each returns a new instance configured
     * only by its arguments.
     */
    public static Filter Get(Object left, Object... right) {
        return new Filter(left, right);
    }

    /**
     * The List forms are converted with toArray and then handled the same way as the varargs
     * forms.
     */
    public static Filter Get(Object left, List right) {
        return new Filter(left, right);
    }

    public static Filter Get(Operator operator, Object left, Object... right) {
        return new Filter(operator, left, right);
    }

    public static Filter Get(Operator operator, Object left, List right) {
        return new Filter(operator, left, right);
    }

    /**
     * 创建Criteria筛选器（默认为EQ）
     *
     * @param left  左侧表达式
     * @param right 右侧表达式
     */
    public Filter(Object left, Object... right) {
        setLeft(left);
        setRight(right);
    }

    /**
     * 创建Criteria筛选器（默认为EQ）
     *
     * @param left  左侧表达式
     * @param right 右侧表达式
     */
    public Filter(Object left, List right) {
        setLeft(left);
        setRight(right);
    }

    /**
     * 创建Criteria筛选器
     *
     * @param operator 运算符
     * @param left     左侧表达式
     * @param right    右侧表达式
     */
    public Filter(Operator operator, Object left, Object... right) {
        // The operator is assigned before the values, but nothing is validated here, so a
        // mismatched value count only fails when build runs.
        this.operator = operator;
        setLeft(left);
        setRight(right);
    }

    /**
     * 创建Criteria筛选器
     *
     * @param operator 运算符
     * @param left     左侧表达式
     * @param right    右侧表达式
     */
    public Filter(Operator operator, Object left, List right) {
        this.operator = operator;
        setLeft(left);
        setRight(right);
    }

    // ****** getter & setter ******

    public Filter setLeft(Object left) {
        // wrap returns the expression and its kind in one Entry, which keeps left and leftType
        // consistent; calling setLeft again replaces both.
        Entry<CriterionExpressionType, CriterionExpression> entry = AbstractCriterionExpression.wrap(left);
        this.left = entry.getValue();
        this.leftType = entry.getKey();
        return this;
    }

    public CriterionExpression getLeft() {
        return left;
    }

    public FluentList<CriterionExpression> getRight() {
        return right;
    }

    public Filter setRight(List right) {
        // Spring's Assert throws IllegalArgumentException for a null list; the list itself is not
        // kept, only what toArray yields is passed on.
        Assert.notNull(right);
        return setRight(right.toArray());
    }

    public Filter setRight(Object... right) {
        // Clears first so each call replaces the previous right side, while addRight appends to it
        // instead.
        this.right.clear();
        addRight(right);
        return this;
    }

    public Filter addRight(Object... right) {
        // The whole varargs array goes to wrap in one call and the result is pushed onto right;
        // calling with no arguments still passes an empty array to wrap.
        this.right.push(AbstractCriterionExpression.wrap(right));
        return this;
    }

    public Filter addRight(List right) {
        return addRight(right.toArray());
    }

    public Operator getOperator() {
        return operator;
    }

    public Filter setOperator(Operator operator) {
        this.operator = operator;
        return this;
    }

    public CriterionExpressionType getLeftType() {
        return leftType;
    }

    /**
     * Exact-count check used by assertRightNum; the message names the operator and the required
     * count.
     */
    private void assertRightNumEQ(int num) {
        if (right.size() != num) {
            throw new IllegalArgumentException("运算符“" + operator.name() + "”需要也只能传入" + num + "个条件值");
        }
    }

    /**
     * Minimum-count check, used only for IN.
     */
    private void assertValuesNumGE(int num) {
        if (right.size() < num) {
            throw new IllegalArgumentException("运算符“" + operator.name() + "”至少需要" + num + "个条件值");
        }
    }

    /**
     * Validates the right-hand count: one value for comparisons, LIKE, regex and array operators,
     * two for BETWEEN, none for the null and collection-emptiness tests, and at least one for IN.
     * Operators not listed are not counted here; build rejects them in its default branch after
     * both sides have been converted.
     */
    private void assertRightNum() {
        switch (operator) {
            case EQ:
            case NOTEQ:
            case GT:
            case GE:
            case LT:
            case LE:
            case LIKE:
            case LIKE_END:
            case LIKE_START:
            case NOT_LIKE:
            case NOT_LIKE_END:
            case NOT_LIKE_START:
            case REGEX:
            case REGEX_NOT:
            case REGEX_IG_CASE:
            case REGEX_IG_CASE_NOT:
            case ARRAY_CONTAIN:
            case ARRAY_CONTAINED:
            case ARRAY_OVERLAP:
                assertRightNumEQ(1);
                break;
            case BETWEEN:
                assertRightNumEQ(2);
                break;
            case ISNULL:
            case NOTNULL:
            case ISEMPTY_COLLECTION:
            case NOTEMPTY_COLLECTION:
                assertRightNumEQ(0);
                break;
            case IN:
                assertValuesNumGE(1);
                break;
        }
    }

    // ****** Build结果 ******

    private Expression buildLeft(CommonAbstractCriteria criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        CriterionExpression v;

        // For regex and array operators the left side becomes a function over left and the first
        // right value, which build then compares with true. right.get(0) is reached only after
        // assertRightNum required exactly one value. All other operators use left unchanged.
        switch (operator) {
            case REGEX:
                v = Functions.INSTANCE.regex(left, right.get(0));
                break;
            case REGEX_NOT:
                v = Functions.INSTANCE.regexNot(left, right.get(0));
                break;
            case REGEX_IG_CASE:
                v = Functions.INSTANCE.regexIgnoreCase(left, right.get(0));
                break;
            case REGEX_IG_CASE_NOT:
                v = Functions.INSTANCE.regexIgnoreCaseNot(left, right.get(0));
                break;
            case ARRAY_CONTAIN:
                v = Functions.INSTANCE.arrayContain(left, right.get(0));
                break;
            case ARRAY_CONTAINED:
                v = Functions.INSTANCE.arrayContained(left, right.get(0));
                break;
            case ARRAY_OVERLAP:
                v = Functions.INSTANCE.arrayOverlap(left, right.get(0));
                break;
            default:
                v = getLeft();
                break;
        }

        // Converts the chosen criterion into a JPA Expression using the root, the merged froms in
        // fromMap and the parameters map passed into build.
        return AbstractCriterionExpression.getExpressionANDJoin(criteria, root, fromMap, v, builder, parameters);
    }

    private Expression[] buildRight(CommonAbstractCriteria criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {

        // One expression per right value in the same order, so indexes 0 and 1 are the BETWEEN
        // bounds and the whole array feeds IN.
        Expression[] expressions = new Expression[right.size()];
        for (int i = 0; i < right.size(); i++) {
            CriterionExpression v = right.get(i);

            // The '%' parameter is created fresh on each iteration and used only by the LIKE and
            // NOT_LIKE variants: LIKE gives '%'+v+'%', LIKE_END gives '%'+v, and LIKE_START gives v+'%'.
            Parameter likePattern = Parameter.Get("%", true);
            switch (operator) {
                case LIKE:
                case NOT_LIKE:
                    v = Functions.INSTANCE.strConcat(likePattern, v, likePattern);
                    break;
                case LIKE_END:
                case NOT_LIKE_END:
                    v = Functions.INSTANCE.strConcat(likePattern, v);
                    break;
                case LIKE_START:
                case NOT_LIKE_START:
                    v = Functions.INSTANCE.strConcat(v, likePattern);
                    break;
            }

            // Each value goes through the same conversion as the left side, with the same fromMap
            // and parameters map.
            expressions[i] = AbstractCriterionExpression.getExpressionANDJoin(criteria, root, fromMap, v, builder, parameters);
        }
        return expressions;
    }

    public Predicate build(CommonAbstractCriteria criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {

        // Runs before any conversion, so a wrong value count fails with a named-operator message
        // instead of an index error on rightExps.
        assertRightNum();

        Expression leftExp = buildLeft(criteria, root, fromMap, builder, parameters);
        Operator op = getOperator();

        // Right values are converted even for the regex and array operators, whose predicate below
        // does not read rightExps.
        Expression[] rightExps = buildRight(criteria, root, fromMap, builder, parameters);
        Predicate predicate = null;
        switch (op) {
            case EQ:
                predicate = builder.equal(leftExp, rightExps[0]);
                break;
            case NOTEQ:
                predicate = builder.notEqual(leftExp, rightExps[0]);
                break;
            case GT:
                predicate = builder.gt(leftExp, rightExps[0]);
                break;
            case GE:
                predicate = builder.ge(leftExp, rightExps[0]);
                break;
            case LT:
                predicate = builder.lt(leftExp, rightExps[0]);
                break;
            case LE:
                predicate = builder.le(leftExp, rightExps[0]);
                break;
            case LIKE:
                predicate = builder.like(leftExp, rightExps[0]);
                break;
            // LIKE_END and LIKE_START differ from LIKE only in the pattern built by buildRight;
            // the predicate call is the same.
            case LIKE_END:
                predicate = builder.like(leftExp, rightExps[0]);
                break;
            case LIKE_START:
                predicate = builder.like(leftExp, rightExps[0]);
                break;
            case NOT_LIKE:
            case NOT_LIKE_END:
            case NOT_LIKE_START:
                // All three NOT_LIKE variants share notLike, and their '%' placement likewise
                // comes from buildRight.
                predicate = builder.notLike(leftExp, rightExps[0]);
                break;
            case REGEX:
            case REGEX_NOT:
            case REGEX_IG_CASE:
            case REGEX_IG_CASE_NOT:
            case ARRAY_CONTAIN:
            case ARRAY_CONTAINED:
            case ARRAY_OVERLAP:
                // For these operators leftExp is already the function result built in buildLeft,
                // so the predicate tests that it equals true.
                predicate = builder.equal(leftExp, true);
                break;


            case BETWEEN:
                // rightExps[0] is the lower bound and rightExps[1] the upper, in the order the
                // values were added.
                predicate = builder.between(leftExp, rightExps[0], rightExps[1]);
                break;
            case ISNULL:
                // ISNULL through NOTEMPTY_COLLECTION use only the left side; assertRightNum has
                // ensured no right values were given.
                predicate = leftExp.isNull();
                break;
            case NOTNULL:
                predicate = leftExp.isNotNull();
                break;
            case ISEMPTY_COLLECTION:
                predicate = builder.isEmpty(leftExp);
                break;
            case NOTEMPTY_COLLECTION:
                predicate = builder.isNotEmpty(leftExp);
                break;
            case IN:
                // Every right expression becomes one member of the IN list; assertRightNum demands
                // at least one.
                predicate = leftExp.in(rightExps);
                break;
            default:
                // Reached only by operators missing from this switch.
                throw new IllegalArgumentException("illegal operator:" + op.name());
        }
        return predicate;
    }
}
