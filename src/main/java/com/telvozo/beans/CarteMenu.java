package com.telvozo.beans;

import com.telvozo.data.loader.SerializerRead;

import org.json.simple.JSONObject;

/** The link from a menu product to one of its cartes, a row of CARTE_MENU. */
public class CarteMenu {

    private final int id_product;
    private final int id_carte;
    private final int index_carte;

    public CarteMenu(int id_product, int id_carte, int index_carte) {
        this.id_product = id_product;
        this.id_carte = id_carte;
        this.index_carte = index_carte;
    }

    /** Reads id_product, id_carte, index_carte. */
    public static SerializerRead getSerializerRead() {
        return rs -> new CarteMenu(rs.getInt(1), rs.getInt(2), rs.getInt(3));
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("id_product", id_product);
        json.put("id_carte", id_carte);
        json.put("index_carte", index_carte);
        return json;
    }
}
