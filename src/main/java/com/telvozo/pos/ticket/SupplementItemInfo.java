/*
 * Holds one option item read from its request: id, name, price, owning group id, path and ref_web,
 * kept immutable and exposed through getters.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

public class SupplementItemInfo {

    private final int id;
    private final String name;
    private final double price;
    private final int id_supplement;
    private final String path;
    private final String ref_web;

    public SupplementItemInfo(int id, String name, double price, int id_supplement, String path, String ref_web) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.id_supplement = id_supplement;
        this.path = path;
        this.ref_web = ref_web;
    }

    /** Reads the 17 columns of the SUPPLEMENT_ITEM request, in its order. */
    public static SerializerRead getSerializerRead() {
        // Only columns 1, 2, 3, 9, 11 and 15 are read, for id, name, price, id_supplement, path
        // and ref_web in that order; the other columns are skipped, so these indexes must follow
        // the request's column order.
        return rs -> new SupplementItemInfo(rs.getInt(1), rs.getString(2), rs.getDouble(3), rs.getInt(9),
                rs.getString(11), rs.getString(15));
    }

    public int getiD() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getId_supplement() {
        return id_supplement;
    }

    public String getPath() {
        return path;
    }

    public String getRef_web() {
        return ref_web;
    }
}
