package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** A course of a menu: a carte, at its place in the menu. */
public class CarteOrderInfo {

    private final int id;
    private final String name;
    private final int index_carte;
    private final String ref_web;

    public CarteOrderInfo(int id, String name, int index_carte, String ref_web) {
        this.id = id;
        this.name = name;
        this.index_carte = index_carte;
        this.ref_web = ref_web;
    }

    /** Reads id, name, index_carte, REF_WEB. */
    public static SerializerRead getSerializerRead() {
        return rs -> new CarteOrderInfo(rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getString(4));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public String getRef_web() {
        return ref_web;
    }
}
