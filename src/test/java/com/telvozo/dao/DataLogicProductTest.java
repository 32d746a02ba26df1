/*
 * Checks the product catalogue data layer on the test database: inserting then updating a product
 * through addOrUpdateProductIfExist, finding a category by name, hiding removed or hidden products
 * from lookups, reading supplement groups, supplement items and cartes by id, and pricing a
 * product from a carte. Rows are seeded with TestDb.product and TestDb.exec, whose return values
 * the tests use as the new rows' ids.
 */
package com.telvozo.dao;

import static com.telvozo.TestDb.exec;
import static com.telvozo.TestDb.product;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telvozo.TestDb;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DataLogicProductTest {

    /**
     * Fetched again for each test from the test application.
     */
    private DataLogicProduct dlProduct;

    @BeforeEach
    void setUp() throws Exception {
        dlProduct = (DataLogicProduct) TestDb.app().getBean("com.telvozo.dao.DataLogicProduct");
    }

    @Test
    void addOrUpdateProductIfExistInsertsThenUpdatesByNameOrCode() throws Exception {
        // Code and name are padded with spaces, yet the lookup by "Burger" must find the product,
        // so both are expected to be stored trimmed.
        ProductInfoExt added = dlProduct.addOrUpdateProductIfExist(new ProductInfoExt(0, " BUR1 ", " Burger ", 2.0, 9.5, 3, "TVA10", null, false, -1, -1, 0, 5, null));
        assertNotEquals(0, added.getID());
        assertEquals(9.5, dlProduct.getProductInfoByName("Burger").getPriceSell());

        // Same code "BUR1" with a new name: the existing product is matched and overwritten,
        // keeping its ID.
        ProductInfoExt updated = dlProduct.addOrUpdateProductIfExist(new ProductInfoExt(0, "BUR1", "Cheese burger", 2.5, 11.0, 4, "TVA20", null, false, -1, -1, 0, 7, null));
        assertEquals(added.getID(), updated.getID());
        ProductInfoExt stored = dlProduct.getProductInfo(added.getID());
        assertEquals("Cheese burger", stored.getName());
        assertEquals(11.0, stored.getPriceSell());
        assertEquals(4, stored.getCategoryid());
        assertEquals("TVA20", stored.getTaxCategoryID());
        // The quantity passed as 7 reads back as 7.0.
        assertEquals(7.0, stored.getQuantity());
    }

    @Test
    void addCategoryThenFindItByName() throws Exception {
        CategoryInfo category = dlProduct.addCategory(new CategoryInfo(0, "Desserts"));
        // Searching "desserts" must find "Desserts", so the name match ignores case.
        CategoryInfo found = dlProduct.getCategoryInfoByName("desserts");
        assertEquals(category.getID(), found.getID());
        assertEquals("Desserts", found.getName());
    }

    @Test
    void removedOrHiddenProductsAreNotFound() throws Exception {
        // The last two arguments add an extra column and its value, each with a leading comma; an
        // empty pair inserts a plain visible product.
        int shown = product("Frites", 3.0, "", "");
        int removed = product("Salade", 4.0, ", removed", ", 1");
        product("Soupe", 4.0, ", hidden", ", 1");
        assertEquals("Frites", dlProduct.getProductInfo(shown).getName());
        // A product flagged removed is not returned by id, and a hidden one is not returned by
        // name.
        assertNull(dlProduct.getProductInfo(removed));
        assertNull(dlProduct.getProductInfoByName("Soupe"));
    }

    @Test
    void supplementsAndCartesAreReadById() throws Exception {
        int burger = product("Burger", 9.0, "", "");
        // A supplement group allowing one to two options, linked to the burger through
        // ITEM_SUPPLEMENTS, with Ketchup as one of its items.
        int group = exec("INSERT INTO SUPPLEMENT (name, has_options, min_options, max_options) VALUES ('Sauces', 1, 1, 2)");
        exec("INSERT INTO ITEM_SUPPLEMENTS (id_item, id_supplement, free_able) VALUES (" + burger + ", " + group + ", 1)");
        int ketchup = exec("INSERT INTO SUPPLEMENT_ITEM (name, price, id_supplement) VALUES ('Ketchup', 0.5, " + group + ")");
        assertEquals("Sauces", dlProduct.getSupplementByID(group).getName());
        assertEquals(2, dlProduct.getSupplementByID(group).getMax_options());
        // getSuppelementById reads one supplement item, whose id_supplement points back to its
        // group.
        assertEquals(group, dlProduct.getSuppelementById(ketchup).getId_supplement());
        assertEquals(0.5, dlProduct.getSuppelementById(ketchup).getPrice());

        // The carte id is set by hand as burger + 100 so the expected JSON can name it.
        exec("INSERT INTO CARTE (id, name, sizeCarte) VALUES (" + (burger + 100) + ", 'Boissons', 1)");
        // Compared as an exact string, so the key order of the carte's JSON output matters as well
        // as the values.
        assertEquals("{\"removed\":false,\"name\":\"Boissons\",\"id\":" + (burger + 100) + ",\"sizeCarte\":1}",
                dlProduct.getCarteById(burger + 100).toJSON().toString());
    }

    @Test
    void productPlatTakesTheCartePrice() throws Exception {
        int cola = product("Cola", 3.0, "", "");
        int carte = cola + 100;
        exec("INSERT INTO CARTE (id, name) VALUES (" + carte + ", 'Boissons')");
        exec("INSERT INTO CARTE_ITEM (id_carte, id_item, price) VALUES (" + carte + ", " + cola + ", 0.5)");
        // Takes the carte id first and the product id second.
        ProductInfoExt plat = dlProduct.getProductPlatById(carte, cola);
        assertEquals("Cola", plat.getName());
        // The carte price 0.5 replaces the product's own 3.0.
        assertEquals(0.5, plat.getPriceSell());
    }
}
