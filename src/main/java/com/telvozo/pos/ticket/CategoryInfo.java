/*
 * Holds a category's ID and name; the ID can be set later, while the name stays fixed.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

import org.json.simple.JSONObject;

public class CategoryInfo {

    private int id;
    private final String name;

    public CategoryInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads ID, then NAME, by position, which matches the select in
     * DataLogicSales.getRootCategories().
     */
    public static SerializerRead getSerializerRead() {
        return rs -> new CategoryInfo(rs.getInt(1), rs.getString(2));
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        return json;
    }
}
