/*
 * Renders PostgreSQL arithmetic and bitwise operators through the shared operator-function base
 * class, with one instance per NumericalOperator. Callers can turn a symbol into a constant with
 * fromStr, and getOperator turns the constant back into the same symbol, so fromStr("<<") gives
 * SHL, which renders as <<. Every operator is marked repeatable.
 */
package com.ixvovio.support.hibernate.function.pg;

import com.ixvovio.support.hibernate.function.AbstractOperatorFunction;
import com.ixvovio.support.model.annotation.EnumAlias;
import com.ixvovio.support.util.EnumUtil;

import java.util.Map;

import org.hibernate.QueryException;
import org.hibernate.engine.spi.Mapping;
import org.hibernate.type.BigDecimalType;
import org.hibernate.type.Type;

public class NumberOperatorFunction extends AbstractOperatorFunction {
	private NumericalOperator operator;

	public NumberOperatorFunction(NumericalOperator operator) {
		this.operator = operator;
	}

	public static String getRegisterName(NumericalOperator operator) {
		return "NUMBER_OP_" + operator.name();
	}

	@Override
	protected String getOperator() {
		switch (operator) {
			case PLUS:
				return "+";
			case SUBTRACT:
				return "-";
			case MULTIPLY:
				return "*";
			case DIVIDE:
				return "/";
			case MOD:
				return "%";
			case POWER:
				// In PostgreSQL ^ is exponentiation and # below is bitwise XOR, unlike Java, where
				// ^ is XOR.
				return "^";
			case AND:
				return "&";
			case OR:
				return "|";
			case XOR:
				return "#";
			case SHL:
				return "<<";
			case SHR:
				return ">>";
			default:
				throw new IllegalArgumentException(operator + " isn't supported regex operator.");
		}
	}

	@Override
	protected boolean canRepeatOperator() {
		return true;
	}

	/**
	 * The type does not depend on the operands, so even an integer sum such as 2 + 3 comes back
	 * typed as BigDecimal.
	 */
	@Override
	public Type getReturnType(Type firstArgumentType, Mapping mapping) throws QueryException {
		return BigDecimalType.INSTANCE;
	}

	public enum NumericalOperator {
		@EnumAlias("+")
		PLUS,
		@EnumAlias("-")
		SUBTRACT,
		@EnumAlias("*")
		MULTIPLY,
		@EnumAlias("/")
		DIVIDE,
		@EnumAlias("%")
		MOD,
		@EnumAlias("^")
		POWER,
		@EnumAlias("&")
		AND,
		@EnumAlias("|")
		OR,
		@EnumAlias("#")
		XOR,
		@EnumAlias("<<")
		SHL,
		@EnumAlias(">>")
		SHR;

		/**
		 * Built once, when the enum class loads, from these constants and their EnumAlias values.
		 */
		private static Map<String, NumericalOperator> aliasNameMap = EnumUtil.getAliasNameMap(NumericalOperator.class);

		public static NumericalOperator fromStr(String op) {
			NumericalOperator o = aliasNameMap.get(op);
			if (o == null) throw new IllegalArgumentException("不支持的运算符" + op);
			return o;
		}
	}
}
