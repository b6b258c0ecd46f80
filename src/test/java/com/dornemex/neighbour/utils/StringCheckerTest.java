/*
 * Pins down what StringChecker counts as an empty value, and how the fixed-decimal formatters in
 * StringChecker and MoneyUtils round and handle empty input.
 */
package com.dornemex.neighbour.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringCheckerTest {

    @Test
    public void nullEmptyAndPlaceholdersCountAsEmpty() {
        assertTrue(StringChecker.isNull(null));
        assertTrue(StringChecker.isNull(""));
        assertTrue(StringChecker.isNull("null"));
        assertTrue(StringChecker.isNull("{}"));
        // Only null, the empty string and the literal texts null and {} count as empty;
        // whitespace, zero and an empty JSON array do not.
        assertFalse(StringChecker.isNull(" "));
        assertFalse(StringChecker.isNull("0"));
        assertFalse(StringChecker.isNull("[]"));
    }

    @Test
    public void amountsRoundHalfEvenAndEmptyAmountsShowZero() {
        // Every input is an exact half, so only half-even rounding passes: 2.25 goes down to 2.2
        // because 2 is even, and 2.35 goes up to 2.4. Half-up rounding would give 2.3 for the
        // first.
        assertEquals("2.2", StringChecker.formatOneDecimal("2.25"));
        assertEquals("2.4", StringChecker.formatOneDecimal("2.35"));
        assertEquals("12.50", MoneyUtils.formatMoney("12.5"));
        assertEquals("1.00", StringChecker.formatTwoDecimals("1.005"));
        assertEquals("1.02", StringChecker.formatTwoDecimals("1.015"));
        assertEquals("0.002", StringChecker.formatThreeDecimals("0.0015"));
        assertEquals("1234.568", StringChecker.formatThreeDecimals("1234.5675"));
        // Inputs that count as empty format as zero with the formatter's own number of decimals.
        assertEquals("0.0", StringChecker.formatOneDecimal(null));
        assertEquals("0.00", MoneyUtils.formatMoney("null"));
        assertEquals("0.000", StringChecker.formatThreeDecimals("{}"));
    }
}
