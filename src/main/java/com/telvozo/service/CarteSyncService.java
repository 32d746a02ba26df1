/*
 * Reads catalogue tables (categories, products, option groups, cartes, menu entries, printers,
 * brand) through one shared helper that runs a query with a row reader. setApp must be called
 * before any getter, since every query uses the app's session. When a query fails the getters
 * return an empty list, or null for getMarque, so a failure looks like an empty table to the
 * caller.
 */
package com.telvozo.service;

import com.telvozo.beans.CarteMenu;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.util.LogToFile;

import java.util.ArrayList;
import java.util.List;

/** The catalogue for the items web service; errors are logged, not thrown at the client. */
public class CarteSyncService {

    private static JRootApp app;

    public static void setApp(JRootApp app) {
        CarteSyncService.app = app;
    }

    private static List read(String sql, SerializerRead serializer) {
        try {
            return new PreparedSentence(app.getSession(), sql, null, serializer).list();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return new ArrayList<>();
        }
    }

    public static List<CategoryInfo> getCategories() {
        return read("SELECT ID, NAME FROM CATEGORIES WHERE removed = 0 ORDER BY ID", CategoryInfo.getSerializerRead());
    }

    public static List<ProductInfoExt> getItems() {
        // PRODUCT_COLUMNS is followed directly by the FROM clause, so its column order is what
        // ProductInfoExt's reader indexes into.
        return read(DataLogicSales.PRODUCT_COLUMNS + "FROM PRODUCTS P WHERE P.removed = 0 ORDER BY P.ID", ProductInfoExt.getSerializerRead());
    }

    public static List<SupplementInfo> getSupplements() {
        return read("SELECT id, name, min_options, max_options, is_ingredient FROM SUPPLEMENT ORDER BY id", SupplementInfo.getSerializerRead());
    }

    public static List<CarteInfo> getCartes() {
        return read("SELECT id, name, sizeCarte, removed FROM CARTE ORDER BY id", CarteInfo.getSerializerRead());
    }

    public static List<CarteMenu> getCarteMenu() {
        // Sorted by id_product and then index_carte, so rows for one product come together in
        // index_carte order.
        return read("SELECT id_product, id_carte, index_carte FROM CARTE_MENU ORDER BY id_product, index_carte", CarteMenu.getSerializerRead());
    }

    public static List<PrinterInfo> getPrinters() {
        return read("SELECT id, name FROM PRINTERS ORDER BY id", PrinterInfo.getSerializerRead());
    }

    public static MarqueNFC getMarque() {
        List<MarqueNFC> marques = read("SELECT id, name FROM MARQUE ORDER BY id", MarqueNFC.getSerializerRead());
        // Only the brand with the lowest id is returned; with no rows, or after a failed read, the
        // result is null.
        return marques.isEmpty() ? null : marques.get(0);
    }
}
