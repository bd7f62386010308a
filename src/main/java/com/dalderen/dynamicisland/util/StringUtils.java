package com.dalderen.dynamicisland.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {

    /**
     * Rounds to scale decimals, then drops trailing zeros and a trailing dot: 9.90 -> "9.9",
     * 10.0 -> "10".
     */
    public static String rvZeroAndDotFormatDoubleNum(double num, int scale) {
        // BigDecimal.valueOf keeps the shortest decimal form, so 0.1 stays 0.1; toPlainString
        // gives "100", not "1E+2".
        return BigDecimal.valueOf(num).setScale(scale, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
