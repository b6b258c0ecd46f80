package com.dornemex.neighbour.utils;

/**
 * Money amounts as shown to the user.
 */
public class MoneyUtils {

    /**
     * An amount with two decimals, e.g. "12.5" gives "12.50"; an empty amount gives "0.00".
     */
    public static String formatMoney(String amount) {
        return StringChecker.formatTwoDecimals(amount);
    }
}
