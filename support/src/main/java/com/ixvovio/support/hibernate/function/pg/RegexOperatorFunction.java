/*
 * Renders PostgreSQL regular-expression match operators for boolean filter conditions, with one
 * instance per RegexOperator; fromFilterOperator turns the application's filter Operator into the
 * matching constant.
 */
package com.ixvovio.support.hibernate.function.pg;

import com.ixvovio.support.hibernate.function.AbstractBooleanOperatorFunction;
import com.ixvovio.support.model.enums.jpa.Operator;

public class RegexOperatorFunction extends AbstractBooleanOperatorFunction {
	private RegexOperator operator;

	public static String getRegisterName(RegexOperator operator) {
		return "REGEX_OP_" + operator.name();
	}

	public RegexOperatorFunction(RegexOperator operator) {
		this.operator = operator;
	}

	@Override
	protected String getOperator() {
		switch (operator) {
			case EQ:
				// ~ matches case-sensitively, ~* ignores case, and the ! forms negate the match.
				return "~";
			case EQ_IG_CASE:
				return "~*";
			case NOTEQ:
				return "!~";
			case NOTEQ_IG_CASE:
				return "!~*";
			default:
				throw new IllegalArgumentException(operator + " isn't supported regex operator.");
		}
	}

	public enum RegexOperator {
		EQ, EQ_IG_CASE, NOTEQ, NOTEQ_IG_CASE;

		/**
		 * Only the four regex filter operators are mapped; any other Operator throws
		 * IllegalArgumentException.
		 */
		public static RegexOperator fromFilterOperator(Operator operator) {
			switch (operator) {
				case REGEX:
					return EQ;
				case REGEX_NOT:
					return NOTEQ;
				case REGEX_IG_CASE:
					return EQ_IG_CASE;
				case REGEX_IG_CASE_NOT:
					return NOTEQ_IG_CASE;
				default:
					throw new IllegalArgumentException("illegal operator");
			}
		}
	}
}
