package com.ixvovio.support.hibernate.predicate;

import java.io.Serializable;

import javax.persistence.criteria.Expression;

import org.hibernate.query.criteria.internal.CriteriaBuilderImpl;
import org.hibernate.query.criteria.internal.ParameterContainer;
import org.hibernate.query.criteria.internal.ParameterRegistry;
import org.hibernate.query.criteria.internal.ValueHandlerFactory;
import org.hibernate.query.criteria.internal.compile.RenderingContext;
import org.hibernate.query.criteria.internal.expression.BinaryOperatorExpression;
import org.hibernate.query.criteria.internal.expression.LiteralExpression;
import org.hibernate.query.criteria.internal.predicate.AbstractSimplePredicate;

/**
 * 布尔操作的函数表达式
 */
@SuppressWarnings("rawtypes")
@Deprecated
public class BooleanOperatorFunctionPredicate extends AbstractSimplePredicate implements BinaryOperatorExpression<Boolean>, Serializable{

	private BooleanFunctionOperator operator;
	
    private Expression<?> leftHandSide;

    private Expression<?> rightHandSide;
	
	/**
	 * Each negated constant pairs with its plain form, REGEX with REGEX_NOT and REGEX_IG with
	 * REGEX_IG_NOT.
	 */
	public enum BooleanFunctionOperator{
		/** 正则匹配（区分大小写） */
		REGEX,
		/** 正则匹配（区分大小写，非) */
		REGEX_NOT,
		/** 正则匹配（不区分大小写） */
		REGEX_IG,
		/** 正则匹配（不区分大小写，非) */
		REGEX_IG_NOT
	}

	/**
	 * Only the operator is stored; the arguments are dropped, so both operands stay null and
	 * registerParameters gets null operands.
	 */
	public BooleanOperatorFunctionPredicate(CriteriaBuilderImpl criteriaBuilder, BooleanFunctionOperator operator,
			Expression<?>... arguments) {
		super(criteriaBuilder);
		this.operator = operator;
	}

	/**
	 * @param criteriaBuilder
	 * @param operator
	 * @param lhs
	 * @param rhs
	 */
	public BooleanOperatorFunctionPredicate(CriteriaBuilderImpl criteriaBuilder, BooleanFunctionOperator operator,
			Expression<?> lhs, Expression<?> rhs) {
		super(criteriaBuilder);
		this.operator = operator;
        this.leftHandSide = lhs;
        this.rightHandSide = rhs;
	}

	/**
	 * @param criteriaBuilder
	 * @param operator
	 * @param lhs
	 * @param rhs
	 */
	@SuppressWarnings({"unchecked"})
    public BooleanOperatorFunctionPredicate(CriteriaBuilderImpl criteriaBuilder, BooleanFunctionOperator operator,
			Expression<?> lhs, Object rhs) {
		super(criteriaBuilder);
		this.operator = operator;
        this.leftHandSide = lhs;
        // A numeric lhs gets the rhs converted to its type; otherwise rhs is taken as a literal as is.
        if ( ValueHandlerFactory.isNumeric( lhs.getJavaType() ) ) {
            this.rightHandSide = new LiteralExpression( criteriaBuilder, ValueHandlerFactory.convert( rhs, lhs.getJavaType() ) );
        }
        else {
            this.rightHandSide = new LiteralExpression( criteriaBuilder, rhs );
        }
	}

	/**
	 * @param criteriaBuilder
	 * @param operator
	 * @param lhs
	 * @param rhs
	 */
	@SuppressWarnings({"unchecked"})
    public <N extends Number> BooleanOperatorFunctionPredicate(CriteriaBuilderImpl criteriaBuilder, BooleanFunctionOperator operator, 
			Expression<N> lhs, Number rhs) {
		super(criteriaBuilder);
		this.operator = operator;
        this.leftHandSide = lhs;
        final Class<?> numberType = lhs.getJavaType();
        // A plain Number lhs has no concrete target type to convert to, so rhs is kept as given.
        if ( Number.class.equals( numberType ) ) {
            // If the user wants to use the Number class as a target, let it be anything.
            this.rightHandSide = new LiteralExpression( criteriaBuilder, rhs );
        }
        else {
			// The unchecked cast holds because convert is asked for numberType, which is N's
			// runtime class.
			N converted = (N) ValueHandlerFactory.convert(rhs, numberType);
            this.rightHandSide = new LiteralExpression( criteriaBuilder, converted );
        }
	}

	@Override
	public String render(boolean isNegated, RenderingContext renderingContext) {
		// Rendering gives null, so this predicate yields no SQL fragment of its own.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.hibernate.query.criteria.internal.ParameterContainer#registerParameters(org.hibernate.query.criteria.internal.ParameterRegistry)
	 */
	@Override
	public void registerParameters(ParameterRegistry registry) {
		  // Both operands are passed so that parameter expressions on either side get bound when
		  // the query runs.
		  ParameterContainer.Helper.possibleParameter( getLeftHandOperand(), registry );
	      ParameterContainer.Helper.possibleParameter( getRightHandOperand(), registry );
	}
	
	  /**
     * Obtain the left hand side of the comparison.
     *
     * @return The left hand side.
     */
    @SuppressWarnings({"unchecked"})
    public Expression getLeftHandOperand() {
        return leftHandSide;
    }

    /**
     * Obtain the right hand side of the comparison.
     *
     * @return The right hand side.
     */
    @SuppressWarnings({"unchecked"})
    public Expression getRightHandOperand() {
        return rightHandSide;
    }
}
