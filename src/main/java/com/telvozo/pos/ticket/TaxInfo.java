/*
 * Holds a single tax rate read from the first column of a row, immutable once built.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

public class TaxInfo {

    private final double rate;

    public TaxInfo(double rate) {
        this.rate = rate;
    }

    /** Reads RATE. */
    public static SerializerRead getSerializerRead() {
        return rs -> new TaxInfo(rs.getDouble(1));
    }

    public double getRate() {
        return rate;
    }
}
