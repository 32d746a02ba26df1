/*
 * Holds a brand's id and name as read from a row and writes both as a two-key JSON object, "id"
 * and "name"; both fields are set only by the constructor.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

import org.json.simple.JSONObject;

/** The restaurant's brand, the row of MARQUE. */
public class MarqueNFC {

    private final int id;
    private final String name;

    public MarqueNFC(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Reads id, name. */
    public static SerializerRead getSerializerRead() {
        return rs -> new MarqueNFC(rs.getInt(1), rs.getString(2));
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        return json;
    }
}
