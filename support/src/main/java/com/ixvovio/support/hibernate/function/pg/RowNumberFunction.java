/*
 * Emits PostgreSQL row_number() window expressions through the standard-function base class, which
 * takes the function name, the argument text and the required argument count from this class.
 * FuncType decides whether the window partitions by the first argument, orders by an argument
 * ascending or descending, or does both. The result is typed Long.
 */
package com.ixvovio.support.hibernate.function.pg;

import com.ixvovio.support.hibernate.function.AbstractStandardFunction;
import com.ixvovio.support.model.dto.Entry;

import java.util.List;

import org.hibernate.QueryException;
import org.hibernate.engine.spi.Mapping;
import org.hibernate.type.LongType;
import org.hibernate.type.Type;

public class RowNumberFunction extends AbstractStandardFunction {
	private FuncType type;

	public RowNumberFunction(FuncType type) {
		this.type = type;
	}

	public static String getRegisterName(FuncType operator) {
		return "ROW_NUMBER_" + operator.name();
	}

	public enum FuncType {
		NO_ARG, PARTITION, ORDER_ASC, ORDER_DESC, PARTITION_ORDER_ASC, PARTITION_ORDER_DESC
	}

	@Override
	public Type getReturnType(Type type, Mapping mapping) throws QueryException {
		return LongType.INSTANCE;
	}

	@Override
	public String getFunctionName() {
		return "row_number() over";
	}

	/**
	 * With PARTITION_ORDER_DESC and the arguments dept and salary, this gives partition by dept
	 * order by salary desc. The indexes read here match the counts that getArgSize demands.
	 */
	@Override
	protected String renderArgument(List arguments) {
		switch (type) {
			case NO_ARG:
				return "";
			case PARTITION:
				return "partition by " + arguments.get(0);
			case ORDER_ASC:
				return "order by " + arguments.get(0) + " asc";
			case ORDER_DESC:
				return "order by " + arguments.get(0) + " desc";
			case PARTITION_ORDER_ASC:
				return "partition by " + arguments.get(0) + " order by " + arguments.get(1) + " asc";
			case PARTITION_ORDER_DESC:
				return "partition by " + arguments.get(0) + " order by " + arguments.get(1) + " desc";
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * The counts are exact and equal the number of arguments renderArgument reads.
	 */
	@Override
	public Entry<ArgSizePolicy, Integer> getArgSize() {
		switch (type) {
			case NO_ARG:
				return new Entry<>(ArgSizePolicy.EQ, 0);
			case PARTITION:
			case ORDER_ASC:
			case ORDER_DESC:
				return new Entry<>(ArgSizePolicy.EQ, 1);
			case PARTITION_ORDER_ASC:
			case PARTITION_ORDER_DESC:
				return new Entry<>(ArgSizePolicy.EQ, 2);
			default:
				throw new IllegalArgumentException();
		}
	}
}
