package com.dornemex.neighbour.improve.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Amount input filter: keeps at most one decimal point and at most the given number of digits
 * after it, e.g. with 2 "12.34" is accepted and "12.345" or "1.2.3" is refused.
 */
public class DecimalInputFilter implements InputFilter {

    private final int decimalDigits;

    public DecimalInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    /**
     * Returns null to accept the edit, or "" to refuse it and keep the text as it was.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        if (dot < 0) {
            return null;
        }
        if (result.indexOf('.', dot + 1) >= 0 || result.length() - dot - 1 > decimalDigits) {
            return "";
        }
        return null;
    }
}
