/*
 * Holds one kitchen row read from the database and turns it into JSON for a client.
 * getSerializerRead builds an instance from a result row, setItems attaches the item lines
 * afterwards, and toJSON writes the fields with those items nested as an array.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.parser.ResponseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/** A unit of an order line in the kitchen, a row of LINES_KITCHEN. */
public class LineKitchen {

    private final int id;
    private final int ticket;
    private final String product;
    private final double units;
    private final String note;
    private final boolean finished;
    private final String supplements;
    private final String ingredients;
    private final int id_line_source;
    private final String status;
    private final String after_separator;
    private final String place_served;
    private final String time_served;
    /**
     * Starts empty, so toJSON yields an empty "items" array when setItems is never called;
     * setItems replaces the list reference rather than copying it.
     */
    private List<ItemLine> items = new ArrayList<>();

    public LineKitchen(int id, int ticket, String product, double units, String note, boolean finished,
            String supplements, String ingredients, int id_line_source, String status, String after_separator,
            String place_served, String time_served) {
        this.id = id;
        this.ticket = ticket;
        this.product = product;
        this.units = units;
        this.note = note;
        this.finished = finished;
        this.supplements = supplements;
        this.ingredients = ingredients;
        this.id_line_source = id_line_source;
        this.status = status;
        this.after_separator = after_separator;
        this.place_served = place_served;
        this.time_served = time_served;
    }

    /** Reads the 21 columns of the LINES_KITCHEN request, in its order. */
    public static SerializerRead getSerializerRead() {
        // Column positions map to constructor arguments in order; columns 6, 12 to 14 and 18 to 21
        // feed no field, so changing the request's column order means changing these indexes.
        return rs -> new LineKitchen(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getDouble(4), rs.getString(5),
                rs.getBoolean(7), rs.getString(8), rs.getString(9), rs.getInt(10), rs.getString(11),
                rs.getString(15), rs.getString(16), rs.getString(17));
    }

    public int getId() {
        return id;
    }

    public int getTicket() {
        return ticket;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getId_line_source() {
        return id_line_source;
    }

    public void setItems(List<ItemLine> items) {
        this.items = items;
    }

    /**
     * The ticket and id_line_source values are left out of the JSON; they are reached only through
     * their getters.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("product", product);
        json.put("units", units);
        json.put("note", note);
        json.put("finished", finished);
        json.put("supplements", supplements);
        json.put("ingredients", ingredients);
        json.put("status", status);
        json.put("after_separator", after_separator);
        json.put("place_served", place_served);
        json.put("time_served", time_served);
        // Each item is converted with its own toJSON through ResponseObject.toArray.
        json.put("items", ResponseObject.toArray(items, ItemLine::toJSON));
        return json;
    }
}
