/*
 * Holds one item row of a kitchen line and writes it as JSON with the same six fields.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

import org.json.simple.JSONObject;

/** An item of a menu on a kitchen line, a row of ITEMS_LINE. */
public class ItemLine {

    private final int id;
    private final String product;
    private final double units;
    private final String supplements;
    private final String ingredients;
    private final int id_product;

    public ItemLine(int id, String product, double units, String supplements, String ingredients, int id_product) {
        this.id = id;
        this.product = product;
        this.units = units;
        this.supplements = supplements;
        this.ingredients = ingredients;
        this.id_product = id_product;
    }

    /** Reads ID, LINE, PRODUCT, UNITS, SIZE_PRODUCT, SUPPLEMENTS, INGREDIENTS, ID_PRODUCT. */
    public static SerializerRead getSerializerRead() {
        // Reads by position from an eight-column row, skipping column 2, LINE, and column 5,
        // SIZE_PRODUCT. The query must still select those two columns, or the others shift out of
        // place.
        return rs -> new ItemLine(rs.getInt(1), rs.getString(3), rs.getDouble(4), rs.getString(6), rs.getString(7),
                rs.getInt(8));
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("product", product);
        json.put("units", units);
        json.put("supplements", supplements);
        json.put("ingredients", ingredients);
        json.put("id_product", id_product);
        return json;
    }
}
