/*
 * Money arithmetic that turns each double into BigDecimal through Double.toString, so the shortest
 * decimal text is what gets computed: add(0.1, 0.2) returns 0.3, not 0.30000000000000004. Results
 * go back to double, except DFtwo, which returns text.
 */
package com.welrilix.jingdaka.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 精确的浮点数运算（金额）
 */
public final class DoubleUtil {

    /** 除法运算默认精度 */
    private static final int DIV_SCALE = 10;

    private DoubleUtil() {
    }

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double div(double v1, double v2) {
        // The quotient is rounded half-up to 10 places; a zero divisor makes divide throw
        // ArithmeticException.
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    /** 保留两位小数 */
    public static String DFtwo(double value) {
        // Locale.US keeps '.' as the separator whatever the device locale is.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        // Formatting the BigDecimal built from the string keeps 2.675 exact, so HALF_UP gives
        // "2.68" instead of the "2.67" the binary double rounds to.
        return df.format(new BigDecimal(Double.toString(value)));
    }
}
