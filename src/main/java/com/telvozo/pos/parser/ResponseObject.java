/*
 * Turns lists of catalogue objects into JSON. toArray maps each item through its toJSON in list
 * order, and getRootJson gathers every list under its own key in one object.
 */
package com.telvozo.pos.parser;

import com.telvozo.beans.CarteMenu;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;

import java.util.List;
import java.util.function.Function;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ResponseObject {

    public static <T> JSONArray toArray(List<T> list, Function<T, JSONObject> toJSON) {
        JSONArray array = new JSONArray();
        for (T item : list) {
            array.add(toJSON.apply(item));
        }
        return array;
    }

    /**
     * Gives {"printers": [...], "categories": [...], ..., "marque": {...}}. An empty list gives an
     * empty array, and a null marque is stored as a null value.
     */
    public static JSONObject getRootJson(List<PrinterInfo> printers, List<CategoryInfo> categories,
            List<ProductInfoExt> items, List<SupplementInfo> options, List<CarteInfo> cartes,
            List<CarteMenu> cartesMenu, MarqueNFC marque) {
        JSONObject root = new JSONObject();
        root.put("printers", toArray(printers, PrinterInfo::toJSON));
        root.put("categories", toArray(categories, CategoryInfo::toJSON));
        root.put("items", toArray(items, ProductInfoExt::toJSON));
        root.put("options", toArray(options, SupplementInfo::toJSON));
        root.put("cartes", toArray(cartes, CarteInfo::toJSON));
        root.put("cartesMenu", toArray(cartesMenu, CarteMenu::toJSON));
        root.put("marque", marque == null ? null : marque.toJSON());
        return root;
    }
}
