/*
 * Formats values in one of three fixed styles, and null formats as an empty string.
 */
package com.telvozo.format;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

public class Formats {

    public static final Formats CURRENCY = new Formats(NumberFormat.getCurrencyInstance(Locale.FRANCE));
    public static final Formats INT = new Formats(NumberFormat.getIntegerInstance(Locale.FRANCE));
    /**
     * Gives at least one decimal and at most two, in the default locale's symbols: 3 gives 3.0 and
     * 2.456 gives 2.46.
     */
    public static final Formats DOUBLE = new Formats(new DecimalFormat("#0.0#"));

    private final Format format;

    private Formats(Format format) {
        this.format = format;
    }

    public String formatValue(Object value) {
        return value == null ? "" : format.format(value);
    }
}
