/*
 * Decimal arithmetic on doubles. Each operand goes through Double.toString into a BigDecimal, so
 * 0.1 plus 0.2 gives 0.3 rather than 0.30000000000000004, and the result is turned back into a
 * double.
 */
package com.valsazo.xiaogangsale.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的小数运算
 *
 */
public class Arith {

	private static final int DIV_SCALE = 10;

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/**
	 * Rounds half up to 10 decimal places, e.g. 1 / 3 gives 0.3333333333; a zero divisor throws
	 * ArithmeticException.
	 */
	public static double div(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), DIV_SCALE,
				RoundingMode.HALF_UP).doubleValue();
	}
}
