/*
 * Reads and writes product catalogue rows (products, categories, supplements, supplement items and
 * cartes) through SQL. Three base SELECT strings are built once in the constructor, and each
 * lookup appends its own WHERE clause before running it through PreparedSentence with a serializer
 * that binds the parameters and another that maps the row. Inserts instead use the inherited JDBC
 * connection directly, so they can read the generated key back into the passed object.
 * addOrUpdateProductIfExist ties the product methods together: it looks a product up by name or
 * code, then either inserts it or updates the matching row.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class DataLogicProduct extends DataLogicSales {

    /**
     * Base category query ending in "FROM CATEGORIES C " with a trailing space, so callers can
     * append a WHERE clause straight after it.
     */
    protected String requestCategory;
    /**
     * Base product query ending in "FROM PRODUCTS P "; the WHERE clauses appended to it filter on
     * P.removed and P.hidden.
     */
    protected String requestProducts;
    /**
     * Base supplement-item query over SUPPLEMENT_ITEM aliased as S.
     */
    protected String requestSuppItem;

    /**
     * SQLException is declared because of the superclass constructor; the statements below only
     * concatenate strings.
     */
    public DataLogicProduct() throws SQLException {
        super();
        // AppLocal.SQLFunction is spliced in as a function name applied to order_category with 0
        // as its second argument, and the result is aliased back to order_category so the column
        // keeps its name.
        requestCategory = "SELECT DISTINCT C.ID, C.NAME, C.path, C.TEXTTIP,"
                + " C.CATSHOWNAME, C.color, " + AppLocal.SQLFunction + "(C.order_category, 0) as order_category, "
                + " C.REF_WEB, C.removed, C.hidden, C.TAXEMP, C.TAXLV, C.TAXSP, C.APPLY_DISCOUNT FROM CATEGORIES C ";

        requestSuppItem = "SELECT S.id, S.name, S.price, S.price2, S.price3, S.price_junior, "
                + "S.price_senior, S.price_mega, S.id_supplement, S.many_size, S.path,"
                + " S.price_size1, S.price_size2, S.price_size3, S.REF_WEB, S.removed, S.order_item FROM SUPPLEMENT_ITEM S ";

        // Several columns (printer, TAXEMP, TAXLV, printerLabel, display_kitchen) are wrapped in
        // AppLocal.SQLFunction with a second argument and aliased to their own names. This column
        // list is repeated in getProductPlatById, so the two must be kept in step.
        requestProducts = "SELECT P.ID, P.CODE, P.NAME, P.PRICEBUY, P.PRICESELL, P.CATEGORY, P.TAXCAT, "
                + "P.path, P.order_item, P.price_type, P.sp, P.emp, P.lv, P.price_sp, P.price_emp, P.price_lv, P.price_junior, "
                + "P.price_senior, P.price_mega, P.price_sp_junior, P.price_sp_senior, P.price_sp_mega, P.price_emp_junior, "
                + "P.price_emp_senior, P.price_emp_mega, P.price_lv_junior, P.price_lv_senior, P.price_lv_mega, P.menu, "
                + "P.ATTRIBUTES, P.prepared, " + AppLocal.SQLFunction + "(P.printer, -1) as printer, P.many_size, P.different_price,"
                + " P.color, " + AppLocal.SQLFunction + "(P.TAXEMP, '000') as TAXEMP, " + AppLocal.SQLFunction + "(P.TAXLV, '000') as TAXLV, P.label, "
                + AppLocal.SQLFunction + "(P.printerLabel, -1) as printerLabel, P.bar, P.terasse, "
                + "P.happy_hour, P.price_bar, P.price_terasse, P.price_happy, P.price_bar_junior,"
                + " P.price_bar_senior, P.price_bar_mega, P.price_terasse_junior, P.price_terasse_senior, "
                + "P.price_terasse_mega, P.price_happy_junior, P.price_happy_senior, P.price_happy_mega,"
                + " P.option_free, P.special_option, P.number_line, P.number_column, P.max_line, "
                + "P.additional_sale, P.moment_product, P.quantity, P.REF_WEB, P.removed, P.hidden, "
                + "P.unit, P.weight, P.extra_unit, " + AppLocal.SQLFunction + "(P.display_kitchen, -1) as display_kitchen,"
                + " P.APPLY_DISCOUNT FROM PRODUCTS P ";
    }

    /**
     * Looks up a single supplement item by id, binding the int into the one placeholder.
     */
    @Override
    public SupplementItemInfo getSuppelementById(final int id_supplement) throws BasicException {
        return (SupplementItemInfo) new PreparedSentence(this.s, requestSuppItem + "WHERE S.id = ? ", SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()).find(id_supplement);
    }

    /**
     * Only products with removed = 0 and hidden = 0 match, so an existing id that is hidden or
     * removed yields no product.
     */
    public ProductInfoExt getProductInfo(int id_product) throws BasicException {

        ProductInfoExt product = (ProductInfoExt) new PreparedSentence(s, this.requestProducts + "WHERE P.removed = 0 AND P.hidden = 0 AND P.ID = ? ", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).find(id_product);
        return product;
    }

    /**
     * Inner join with ITEM_SUPPLEMENTS supplies free_able and separate; a supplement with no
     * ITEM_SUPPLEMENTS row does not match.
     */
    public final SupplementProduct getSupplementByID(int idSupplement) throws BasicException {

        return (SupplementProduct) new PreparedSentence(this.s, "SELECT S.id, S.name, S.has_options, S.min_options, S.max_options,"
                + " S.is_ingredient, S.is_bold, S.color, S.number_click, S.path, S.order_name, "
                + "I.free_able, I.separate, S.multiple_category, S.display_free "
                + "FROM SUPPLEMENT S JOIN ITEM_SUPPLEMENTS I ON S.id = I.id_supplement WHERE S.id = ? ",
                SerializerWriteInteger.INSTANCE, SupplementProduct.getSerializerRead()).find(idSupplement);
    }

    /**
     * Reads one carte by id with no filter on removed, so removed cartes are returned as well.
     */
    public CarteInfo getCarteById(int id_carte) throws BasicException {
        return (CarteInfo) new PreparedSentence(this.s, "SELECT id, name, sizeCarte, removed FROM CARTE  WHERE  id = ? ", SerializerWriteInteger.INSTANCE, CarteInfo.getSerializerRead()).find(id_carte);
    }

    /**
     * Uses the same columns as requestProducts, except that C.price from CARTE_ITEM takes the
     * place of P.PRICESELL, so the product carries its price on that carte. Unlike getProductInfo,
     * it does not filter on removed or hidden.
     */
    public ProductInfoExt getProductPlatById(int id_carte, int id_item) throws BasicException {

        return (ProductInfoExt) new PreparedSentence(s, "SELECT P.ID, P.CODE, P.NAME, P.PRICEBUY, C.price, P.CATEGORY, P.TAXCAT, "
                + "P.path, P.order_item, P.price_type, P.sp, P.emp, P.lv, P.price_sp, P.price_emp, P.price_lv, P.price_junior, "
                + "P.price_senior, P.price_mega, P.price_sp_junior, P.price_sp_senior, P.price_sp_mega, P.price_emp_junior, "
                + "P.price_emp_senior, P.price_emp_mega, P.price_lv_junior, P.price_lv_senior, P.price_lv_mega, P.menu, "
                + "P.ATTRIBUTES, P.prepared, " + AppLocal.SQLFunction + "(P.printer, -1) as printer, P.many_size, P.different_price,"
                + " P.color, " + AppLocal.SQLFunction + "(P.TAXEMP, '000') as TAXEMP, " + AppLocal.SQLFunction + "(P.TAXLV, '000') as TAXLV, P.label, "
                + AppLocal.SQLFunction + "(P.printerLabel, -1) as printerLabel, P.bar, P.terasse, "
                + "P.happy_hour, P.price_bar, P.price_terasse, P.price_happy, P.price_bar_junior,"
                + " P.price_bar_senior, P.price_bar_mega, P.price_terasse_junior, P.price_terasse_senior, "
                + "P.price_terasse_mega, P.price_happy_junior, P.price_happy_senior, P.price_happy_mega,"
                + " P.option_free, P.special_option, P.number_line, P.number_column, P.max_line, "
                + "P.additional_sale, P.moment_product, P.quantity, P.REF_WEB, P.removed, P.hidden, "
                + "P.unit, P.weight, P.extra_unit, " + AppLocal.SQLFunction + "(P.display_kitchen, -1) as display_kitchen,"
                + " P.APPLY_DISCOUNT FROM PRODUCTS P JOIN CARTE_ITEM C ON  P.ID = C.id_item WHERE P.ID = ? AND C.id_carte = ?  ",
                SerializerWriteParams.INSTANCE, ProductInfoExt.getSerializerRead()).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        // Placeholder order is the reverse of the method's argument order: id_item
                        // binds to P.ID and id_carte to C.id_carte.
                        setInt(1, id_item);
                        setInt(2, id_carte);
                    }
                });
    }

    /**
     * Matching ignores case because both sides are upper-cased; for example "Drinks" becomes
     * "DRINKS" and matches a stored "drinks". Removed categories are excluded but hidden ones are
     * not. A null name throws when toUpperCase is called.
     */
    public final CategoryInfo getCategoryInfoByName(String name) throws BasicException {
        System.out.println("__________name : " + name);
        return (CategoryInfo) new PreparedSentence(s, requestCategory + " WHERE UPPER(C.NAME) = ? and C.REMOVED=0 ", SerializerWriteString.INSTANCE, CategoryInfo.getSerializerRead()).find(name.toUpperCase());
    }

    @Override
    public CategoryInfo addCategory(CategoryInfo category) throws BasicException, SQLException {
        String SQL = "INSERT INTO CATEGORIES (NAME) VALUES (?)";
        pstmt = con.prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

        pstmt.setString(1, category.getName());

        // Stays -1 if the driver returns no generated key.
        int idCategory = -1;
        try {
            pstmt.executeUpdate();

            ResultSet rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                idCategory = rs.getInt(1);
            }
        } finally {
            // The statement is closed in finally, so it is released even when executeUpdate
            // throws; the key is read before this runs.
            pstmt.close();
        }
        // Mutates and returns the same instance that was passed in.
        category.setID(idCategory);
        return category;
    }

    /**
     * Code and name are trimmed before insert, so a null code or name throws a
     * NullPointerException.
     */
    public final ProductInfoExt addProductLessParams(ProductInfoExt product) throws BasicException, SQLException {
        String SQL = "INSERT INTO PRODUCTS (CODE, NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, quantity,lv,sp,emp) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        pstmt = con.prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

        pstmt.setString(1, product.getCode().trim());
        pstmt.setString(2, product.getName().trim());
        pstmt.setDouble(3, product.getPriceBuy());
        pstmt.setDouble(4, product.getPriceSell());
        pstmt.setInt(5, product.getCategoryid());
        pstmt.setString(6, product.getTaxcategoryid());
        pstmt.setDouble(7, product.getQuantity());
        // Every product inserted here has the lv, sp and emp flags set to true.
        pstmt.setBoolean(8, true);//lv
        pstmt.setBoolean(9, true);//sp
        pstmt.setBoolean(10, true);//emp

        try {
            pstmt.executeUpdate();
            ResultSet rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The generated key goes into the inherited field id_Product and is then copied
                // onto the product.
                id_Product = rs.getInt(1);
            }
        } finally {
            pstmt.close();
        }
        product.setID(id_Product);
        System.out.println("_)_)_)_+_+_+_+)____+_+_+_+______+_+_+ " + id_Product);
        return product;
    }

    public final ProductInfoExt getProductInfoByName(String name) throws BasicException {
        // Exact name match with no trim or upper-casing, unlike getProductInfoByNameOrCode.
        return (ProductInfoExt) new PreparedSentence(s, requestProducts + "WHERE P.removed = 0 AND P.hidden = 0 AND P.NAME = ? ", SerializerWriteString.INSTANCE, ProductInfoExt.getSerializerRead()).find(name);
    }

    /**
     * Name matches ignoring case and code matches exactly, with both inputs trimmed. Several rows
     * can match, for example one by name and another by code. Because there is no ORDER BY, the
     * first row in whatever order the database returns wins.
     */
    public ProductInfoExt getProductInfoByNameOrCode(final String name, final String code) throws BasicException {

        List<ProductInfoExt> list = new PreparedSentence(s, requestProducts + "WHERE P.removed = 0 AND P.hidden = 0 AND ( UPPER(P.NAME) = UPPER(?) OR P.CODE = ? )", SerializerWriteParams.INSTANCE, ProductInfoExt.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, name.trim());
                setString(2, code.trim());
            }

        });
        // An empty or null result means no product exists, and null is returned.
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            System.out.println("___________________________________________ size products :" + list.size());
            return list.get(0);
        }
    }

    /**
     * For example, an incoming " Cola " with code "123" finds a stored "COLA" with ID 7. The
     * incoming object then takes ID 7 and its fields overwrite that row; if nothing matches, a new
     * row is inserted.
     */
    public ProductInfoExt addOrUpdateProductIfExist(ProductInfoExt product) throws BasicException, SQLException {
        ProductInfoExt productDb = getProductInfoByNameOrCode(product.getName(), product.getCode());
        if (productDb == null) {
            return addProductLessParams(product);
        } else {

            System.out.println("+++++++++++++++++++++++ " + productDb.getName());
            product.setID(productDb.getID());
            return updateProductLessPrams(product);
        }
    }

    /**
     * The product's ID must already be set, because it selects the row. Only these seven columns
     * change, and other columns keep their stored values.
     */
    public ProductInfoExt updateProductLessPrams(final ProductInfoExt product) throws BasicException {

        new PreparedSentence(this.s, ("UPDATE PRODUCTS SET name = ? , code = ? , PRICEBUY =?, PRICESELL  =?,"
                + " CATEGORY  =?, TAXCAT =?, quantity =?  WHERE ID = ? "), SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {

                        setString(1, product.getName().trim());
                        setString(2, product.getCode().trim());
                        setDouble(3, product.getPriceBuy());
                        setDouble(4, product.getPriceSell());
                        setInt(5, product.getCategoryid());
                        setString(6, product.getTaxCategoryID());
                        setDouble(7, product.getQuantity());
                        // The eighth placeholder is the WHERE ID, so it is bound after the seven
                        // SET values.
                        setInt(8, product.getID());

                    }
                });

        // Returns the argument unchanged; the number of rows the update affected is not used.
        return product;
    }

}
