/*
 * Rounds a double to two decimals, e.g. 9.199 → 920 → 9.2.
 */
package com.telvozo.pos.util;

public class NumericUtils {

    public static double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }
}
