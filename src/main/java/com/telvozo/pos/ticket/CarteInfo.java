/*
 * Holds one carte row, read by column position and written as JSON under the same field names.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

import org.json.simple.JSONObject;

public class CarteInfo {

    private final int id;
    private final String name;
    private final int sizeCarte;
    private final boolean removed;

    public CarteInfo(int id, String name, int sizeCarte, boolean removed) {
        this.id = id;
        this.name = name;
        this.sizeCarte = sizeCarte;
        this.removed = removed;
    }

    /** Reads id, name, sizeCarte, removed. */
    public static SerializerRead getSerializerRead() {
        // Reads columns 1 to 4 by position, so any query using this must select them in that
        // order.
        return rs -> new CarteInfo(rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getBoolean(4));
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        json.put("sizeCarte", sizeCarte);
        json.put("removed", removed);
        return json;
    }
}
