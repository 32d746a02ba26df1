/*
 * Holds one option group with its minimum and maximum counts and an ingredient flag, read from
 * five columns in select order, and writes all five fields to JSON under keys matching the column
 * names. Nothing changes after construction, and with no getters toJSON is the only way its values
 * leave the object.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

import org.json.simple.JSONObject;

/** A group of options, a row of SUPPLEMENT. */
public class SupplementInfo {

    private final int id;
    private final String name;
    private final int min_options;
    private final int max_options;
    private final boolean is_ingredient;

    public SupplementInfo(int id, String name, int min_options, int max_options, boolean is_ingredient) {
        this.id = id;
        this.name = name;
        this.min_options = min_options;
        this.max_options = max_options;
        this.is_ingredient = is_ingredient;
    }

    /** Reads id, name, min_options, max_options, is_ingredient. */
    public static SerializerRead getSerializerRead() {
        return rs -> new SupplementInfo(rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getInt(4), rs.getBoolean(5));
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        json.put("min_options", min_options);
        json.put("max_options", max_options);
        json.put("is_ingredient", is_ingredient);
        return json;
    }
}
