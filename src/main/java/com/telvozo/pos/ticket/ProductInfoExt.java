/*
 * Holds one product read from the products request and exposes it through getters, some of them
 * second names for the same value, and through toJSON. Every field except id is final, so setID is
 * the only way to change the instance after construction.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;

import org.json.simple.JSONObject;

public class ProductInfoExt {

    private int id;
    private final String code;
    private final String name;
    private final double priceBuy;
    private final double priceSell;
    private final int categoryid;
    private final String taxcategoryid;
    private final String path;
    private final boolean menu;
    private final int printerID;
    private final int printerLabel;
    private final int option_free;
    private final double quantity;
    private final String ref_web;

    public ProductInfoExt(int id, String code, String name, double priceBuy, double priceSell, int categoryid,
            String taxcategoryid, String path, boolean menu, int printerID, int printerLabel, int option_free,
            double quantity, String ref_web) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.priceBuy = priceBuy;
        this.priceSell = priceSell;
        this.categoryid = categoryid;
        this.taxcategoryid = taxcategoryid;
        this.path = path;
        this.menu = menu;
        this.printerID = printerID;
        this.printerLabel = printerLabel;
        this.option_free = option_free;
        this.quantity = quantity;
        this.ref_web = ref_web;
    }

    /** Reads the 70 columns of the PRODUCTS request, in its order. */
    public static SerializerRead getSerializerRead() {
        // The reader takes columns 1 to 8 in order, then jumps: menu from 29, printerID from 32,
        // printerLabel from 39, option_free from 55, quantity from 62 and ref_web from 63; any
        // change to the request's column order must be matched here.
        return rs -> new ProductInfoExt(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getDouble(4),
                rs.getDouble(5), rs.getInt(6), rs.getString(7), rs.getString(8), rs.getBoolean(29), rs.getInt(32),
                rs.getInt(39), rs.getInt(55), rs.getDouble(62), rs.getString(63));
    }

    public int getID() {
        return id;
    }

    /**
     * Replaces the id read from the row; getID and toJSON report the new value afterwards.
     */
    public void setID(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public double getPriceBuy() {
        return priceBuy;
    }

    public double getPriceSell() {
        return priceSell;
    }

    /**
     * Returns the same value as getPriceSell under a second name, so both stay in step.
     */
    public double getM_dPriceSell() {
        return getPriceSell();
    }

    /**
     * Formats priceSell through Formats.CURRENCY; priceBuy has no formatted form here.
     */
    public String printPriceSell() {
        return Formats.CURRENCY.formatValue(priceSell);
    }

    public int getCategoryid() {
        return categoryid;
    }

    public String getTaxCategoryID() {
        return taxcategoryid;
    }

    /**
     * Same as getTaxCategoryID; only the capitalisation of the name differs.
     */
    public String getTaxcategoryid() {
        return getTaxCategoryID();
    }

    public String getPath() {
        return path;
    }

    public boolean isMenu() {
        return menu;
    }

    public int getPrinterID() {
        return printerID;
    }

    public int getPrinterLabel() {
        return printerLabel;
    }

    public int getOption_free() {
        return option_free;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getRef_web() {
        return ref_web;
    }

    /**
     * The selling price is written under the key "price"; priceBuy, printerLabel and quantity are
     * not written.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("code", code);
        json.put("name", name);
        json.put("price", priceSell);
        json.put("category", categoryid);
        json.put("tax", taxcategoryid);
        json.put("path", path);
        json.put("menu", menu);
        json.put("printer", printerID);
        json.put("option_free", option_free);
        json.put("ref_web", ref_web);
        return json;
    }
}
