package com.ixlato.aquaclan.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Bounds and normalization for monetary amounts: amounts are finite, strictly positive,
 * bounded by {@link #MAX} and rounded down to cents.
 */
public final class Money {

    /** Largest permitted amount. */
    public static final double MAX = 1_000_000_000_000d;

    /** Parse user input and return a normalized amount, or -1 when it is not a permitted amount. */
    public static double parse(String input) {
        // final with a single assignment in try, so the catch must return.
        final double value;
        try {
            value = Double.parseDouble(input);
        } catch (NumberFormatException ex) {
            // -1 is the failure value. Every accepted amount is greater than 0.
            return -1;
        }
        return sanitize(value);
    }

    /** Return a normalized amount, or -1 for NaN, Infinity, non-positive or excessive values. */
    public static double sanitize(double amount) {
        // NaN, infinities, zero, negatives and anything over MAX all return -1.
        if (!Double.isFinite(amount) || amount <= 0 || amount > MAX) return -1;
        // Round down to cents in decimal, so 19.99 stays 19.99.
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.DOWN).doubleValue();
    }

    /** Whether the amount is finite, positive and not above {@link #MAX}. */
    public static boolean isValid(double amount) {
        // Checks the range only and does not round to cents.
        return Double.isFinite(amount) && amount > 0 && amount <= MAX;
    }
}
