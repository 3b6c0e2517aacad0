/*
 * Extends Hibernate's criteria comparison so a predicate can render either a standard comparison
 * operator or one of four regex match operators. The constructors cover the parent's three operand
 * forms twice. One set passes a ComparisonOperator to the parent; the other passes null there and
 * keeps a ComparisonExpandedOperator instead. getOperatorRenderResult picks the operator text from
 * whichever is set and honours negation, and render places it between the two rendered operands.
 */
package com.ixvovio.support.hibernate.predicate;

import javax.persistence.criteria.Expression;

import org.hibernate.query.criteria.internal.CriteriaBuilderImpl;
import org.hibernate.query.criteria.internal.Renderable;
import org.hibernate.query.criteria.internal.compile.RenderingContext;
import org.hibernate.query.criteria.internal.predicate.ComparisonPredicate;

/**
 * 比较的扩展表达式,支持正则操作符
 */
@SuppressWarnings("rawtypes")
@Deprecated
public class ComparisonExpandedPredicate extends ComparisonPredicate{
	
	/**
	 * True exactly when comparisonExpandedOperator is non-null; both are written together only in
	 * setComparisonExpandedOperator.
	 */
	private boolean isExpandedOprator;
	
	private ComparisonExpandedOperator comparisonExpandedOperator;
	
	/**
	 * Each constant names its logical negation and the token it renders as; negated() pairs them
	 * up, so applying it twice returns the starting constant.
	 */
	public enum ComparisonExpandedOperator{
		/** 正则匹配（区分大小写） */
		REGEX{
			@Override
			public ComparisonExpandedOperator negated() {
				return REGEX_NOT;
			}
			
			@Override
			public String rendered() {
				// Tokens go into the query text unchanged, so the target database must accept them
				// as operators.
				return "~";
			}
		},
		/** 正则匹配（区分大小写，非) */
		REGEX_NOT{
			@Override
			public ComparisonExpandedOperator negated() {
				return REGEX;
			}
			
			@Override
			public String rendered() {
				return "!~";
			}
		},
		/** 正则匹配（不区分大小写） */
		REGEX_IG_CASE{
			@Override
			public ComparisonExpandedOperator negated() {
				return REGEX_IG_CASE_NOT;
			}
			
			@Override
			public String rendered() {
				return "~*";
			}
		},
		/** 正则匹配（不区分大小写，非) */
		REGEX_IG_CASE_NOT{
			@Override
			public ComparisonExpandedOperator negated() {
				return REGEX_IG_CASE;
			}
			
			@Override
			public String rendered() {
				return "!~*";
			}
		};
		public abstract ComparisonExpandedOperator negated();
		
		public abstract String rendered();
	}

	/**
	 * @param criteriaBuilder
	 * @param comparisonOperator
	 * @param leftHandSide
	 * @param rightHandSide
	 */
	@SuppressWarnings({"unchecked"})
	public ComparisonExpandedPredicate(CriteriaBuilderImpl criteriaBuilder, ComparisonOperator comparisonOperator,
			Expression<?> leftHandSide, Expression<?> rightHandSide) {
		super(criteriaBuilder, comparisonOperator, leftHandSide, rightHandSide);
		// Null marks this as a standard comparison, so rendering falls back to the parent's
		// operator.
		this.setComparisonExpandedOperator(null);
	}
	
	/**
	 * @param criteriaBuilder
	 * @param comparisonOperator
	 * @param leftHandSide
	 * @param rightHandSide
	 */
	@SuppressWarnings("unchecked")
	public ComparisonExpandedPredicate(CriteriaBuilderImpl criteriaBuilder, ComparisonOperator comparisonOperator,
			Expression<?> leftHandSide, Object rightHandSide) {
		super(criteriaBuilder, comparisonOperator, leftHandSide, rightHandSide);
		this.setComparisonExpandedOperator(null);
	}
	
	/**
	 * @param criteriaBuilder
	 * @param comparisonOperator
	 * @param leftHandSide
	 * @param rightHandSide
	 */
	@SuppressWarnings("unchecked")
	public <N extends Number> ComparisonExpandedPredicate(CriteriaBuilderImpl criteriaBuilder,
			ComparisonOperator comparisonOperator, Expression<N> leftHandSide, Number rightHandSide) {
		super(criteriaBuilder, comparisonOperator, leftHandSide, rightHandSide);
		this.setComparisonExpandedOperator(null);
	}
	
	/**
	 * @param criteriaBuilder
	 * @param comparisonExpandedOperator
	 * @param leftHandSide
	 * @param rightHandSide
	 */
	@SuppressWarnings({"unchecked"})
	public ComparisonExpandedPredicate(CriteriaBuilderImpl criteriaBuilder, ComparisonExpandedOperator comparisonExpandedOperator,
			Expression<?> leftHandSide, Expression<?> rightHandSide) {
		// The parent gets a null operator; the expanded one is kept here and used by
		// getOperatorRenderResult instead.
		super(criteriaBuilder, null, leftHandSide, rightHandSide);
		this.setComparisonExpandedOperator(comparisonExpandedOperator);
	}
	
	/**
	 * @param criteriaBuilder
	 * @param comparisonExpandedOperator
	 * @param leftHandSide
	 * @param rightHandSide
	 */
	@SuppressWarnings("unchecked")
	public ComparisonExpandedPredicate(CriteriaBuilderImpl criteriaBuilder, ComparisonExpandedOperator comparisonExpandedOperator,
			Expression<?> leftHandSide, Object rightHandSide) {
		super(criteriaBuilder, null, leftHandSide, rightHandSide);
		this.setComparisonExpandedOperator(comparisonExpandedOperator);
	}
	
	/**
	 * @param criteriaBuilder
	 * @param comparisonExpandedOperator
	 * @param leftHandSide
	 * @param rightHandSide
	 */
	@SuppressWarnings("unchecked")
	public <N extends Number> ComparisonExpandedPredicate(CriteriaBuilderImpl criteriaBuilder,
			ComparisonExpandedOperator comparisonExpandedOperator, Expression<N> leftHandSide, Number rightHandSide) {
		super(criteriaBuilder, null, leftHandSide, rightHandSide);
		this.setComparisonExpandedOperator(comparisonExpandedOperator);
	}
	
	private void setComparisonExpandedOperator(ComparisonExpandedOperator comparisonExpandedOperator){
		this.comparisonExpandedOperator = comparisonExpandedOperator;
		this.isExpandedOprator = comparisonExpandedOperator != null ;
	}

	/* (non-Javadoc)
	 * @see org.hibernate.query.criteria.internal.predicate.ComparisonPredicate#getOperatorRenderResult(boolean)
	 */
	public String getOperatorRenderResult(boolean isNegated) {
		if(isExpandedOprator){
			// Negation swaps to the paired constant, e.g. REGEX_IG_CASE with isNegated true
			// renders "!~*".
			return isNegated ? comparisonExpandedOperator.negated().rendered() : comparisonExpandedOperator.rendered();
		}else{
			// getComparisonOperator(isNegated) already returns the negated standard operator when
			// asked, e.g. EQUAL becomes NOT_EQUAL.
			return getComparisonOperator(isNegated).rendered();
		}
	}

	/**
	 * Replaces the parent's rendering so the operator text comes from getOperatorRenderResult;
	 * both operands must be Renderable or the casts fail.
	 */
	public String render(boolean isNegated, RenderingContext renderingContext ) {
        // Pieces are joined with no spaces, so REGEX between operands x and y gives x~y.
        return ( (Renderable) getLeftHandOperand() ).render( renderingContext ) +
                getOperatorRenderResult(isNegated) +
                ( (Renderable) getRightHandOperand() ).render( renderingContext );
    }
}
