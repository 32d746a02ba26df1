/*
 * Holds one option group as attached to a product, with whether it has options, its minimum and
 * maximum counts, and its display and pricing flags, all immutable and exposed by getters.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

public class SupplementProduct {

    private final int id;
    private final String name;
    private final boolean has_options;
    private final int min_options;
    private final int max_options;
    private final boolean isBold;
    private final String path;
    private final boolean free_able;
    private final boolean separate;

    public SupplementProduct(int id, String name, boolean has_options, int min_options, int max_options,
            boolean isBold, String path, boolean free_able, boolean separate) {
        this.id = id;
        this.name = name;
        this.has_options = has_options;
        this.min_options = min_options;
        this.max_options = max_options;
        this.isBold = isBold;
        this.path = path;
        this.free_able = free_able;
        this.separate = separate;
    }

    /** Reads the 15 columns of the SUPPLEMENT JOIN ITEM_SUPPLEMENTS request, in its order. */
    public static SerializerRead getSerializerRead() {
        // Column use: 1 to 5 in order, then isBold from 7, path from 10, free_able from 12 and
        // separate from 13; columns 6, 8, 9, 11, 14 and 15 are not read, so the request's column
        // order must stay in step with these indexes.
        return rs -> new SupplementProduct(rs.getInt(1), rs.getString(2), rs.getBoolean(3), rs.getInt(4),
                rs.getInt(5), rs.getBoolean(7), rs.getString(10), rs.getBoolean(12), rs.getBoolean(13));
    }

    public int getiD() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getHas_options() {
        return has_options;
    }

    public int getMin_options() {
        return min_options;
    }

    public int getMax_options() {
        return max_options;
    }

    public boolean getIsBold() {
        return isBold;
    }

    public String getPath() {
        return path;
    }

    public boolean isFree_able() {
        return free_able;
    }

    public boolean isSeparate() {
        return separate;
    }
}
