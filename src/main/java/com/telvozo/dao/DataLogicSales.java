/*
 * Reads the kiosk's catalogue from the database: products, categories, taxes, option groups with
 * their items, and the cartes of menu products; it also inserts categories. Each query is a
 * PreparedSentence on the Session given to init(), with rows mapped by the matching type's
 * getSerializerRead(), so every select list must keep the column order that serializer reads.
 * Nullable printer, tax and display columns come back through AppLocal.SQLFunction with -1 or
 * '000' in place of NULL. Most queries drop removed rows and sort by order_item, then ID, so equal
 * positions come out in a fixed order.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

public class DataLogicSales extends BeanFactoryDataSingle {

    /** The columns that ProductInfoExt.getSerializerRead() reads, in its order. */
    public static final String PRODUCT_COLUMNS = "SELECT P.ID, P.CODE, P.NAME, P.PRICEBUY, P.PRICESELL, P.CATEGORY, P.TAXCAT, "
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
            + " P.APPLY_DISCOUNT ";
    /**
     * Products that are neither removed nor hidden. The string ends with a space so callers can
     * append "AND ..." directly.
     */
    private static final String SHOWN_PRODUCTS = PRODUCT_COLUMNS + "FROM PRODUCTS P WHERE P.removed = 0 AND P.hidden = 0 ";
    /**
     * Shared select of option items, which every item query reads through
     * SupplementItemInfo.getSerializerRead(). The trailing space lets a JOIN or WHERE follow.
     */
    private static final String SUPPLEMENT_ITEMS = "SELECT S.id, S.name, S.price, S.price2, S.price3, S.price_junior, "
            + "S.price_senior, S.price_mega, S.id_supplement, S.many_size, S.path,"
            + " S.price_size1, S.price_size2, S.price_size3, S.REF_WEB, S.removed, S.order_item FROM SUPPLEMENT_ITEM S ";

    protected Session s;
    protected Connection con;
    protected PreparedStatement pstmt;
    protected int id_Product;
    protected DataLogicItems dlItems;

    /**
     * Opens a connection of its own from AppLocal's settings, apart from the Session.
     * JRootApp.getBean() builds this class through this constructor, so an SQLException here
     * reaches that caller wrapped in a BasicException.
     */
    public DataLogicSales() throws SQLException {
        con = DriverManager.getConnection(AppLocal.db_url, AppLocal.db_user, AppLocal.db_password);
    }

    @Override
    public void init(Session s) {
        this.s = s;
    }

    public void setDlItems(DataLogicItems dlItems) {
        this.dlItems = dlItems;
    }

    public List<ProductInfoExt> getMomentProducts() throws BasicException {
        // The null writer means this query binds no parameter.
        return new PreparedSentence(s, SHOWN_PRODUCTS + "AND P.moment_product = 1 ORDER BY P.order_item, P.ID", null, ProductInfoExt.getSerializerRead()).list();
    }

    public List<ProductInfoExt> getAdditionnalProducts() throws BasicException {
        return new PreparedSentence(s, SHOWN_PRODUCTS + "AND P.additional_sale = 1 ORDER BY P.order_item, P.ID", null, ProductInfoExt.getSerializerRead()).list();
    }

    public List<ProductInfoExt> getProductCatalog(int category) throws BasicException {
        return new PreparedSentence(s, SHOWN_PRODUCTS + "AND P.CATEGORY = ? ORDER BY P.order_item, P.ID", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(category);
    }

    public ProductInfoExt getProductInfoById(int id_product) throws BasicException {
        // Only a product that is neither removed nor hidden can match the ID.
        return (ProductInfoExt) new PreparedSentence(s, SHOWN_PRODUCTS + "AND P.ID = ?", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).find(id_product);
    }

    /** The items of a carte, each at the carte's price. */
    public List<ProductInfoExt> getProductsByPlat(int id_carte) throws BasicException {
        // Swapping P.PRICESELL for C.price keeps that column's position, so the serializer puts
        // the carte's price in the sell-price slot. For example, a product selling at 5 and listed
        // at 2 in this carte comes back priced 2. The replace matches only that one column,
        // because the other price columns are lower case. Hidden products are not filtered out
        // here.
        return new PreparedSentence(s, PRODUCT_COLUMNS.replace("P.PRICESELL", "C.price") + "FROM PRODUCTS P JOIN CARTE_ITEM C ON P.ID = C.id_item "
                + "WHERE C.id_carte = ? AND P.removed = 0 ORDER BY P.order_item, P.ID", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(id_carte);
    }

    public List<CategoryInfo> getRootCategories() throws BasicException {
        // Categories with no order_category sort as 0, and ties sort by name. For example, orders
        // NULL, 2, 1 come out NULL, 1, 2.
        return new PreparedSentence(s, "SELECT C.ID, C.NAME FROM CATEGORIES C WHERE C.removed = 0 AND C.hidden = 0 ORDER BY "
                + AppLocal.SQLFunction + "(C.order_category, 0), C.NAME", null, CategoryInfo.getSerializerRead()).list();
    }

    public CategoryInfo addCategory(CategoryInfo category) throws BasicException, SQLException {
        // Inserts only the name and returns the same object it was given, with its ID unchanged.
        new PreparedSentence(s, "INSERT INTO CATEGORIES (NAME) VALUES (?)", SerializerWriteString.INSTANCE).exec(category.getName());
        return category;
    }

    public TaxInfo getTaxById(String id_tax) throws BasicException {
        // Selects only RATE, so the serializer sees a single column.
        return (TaxInfo) new PreparedSentence(s, "SELECT RATE FROM TAXES WHERE ID = ?", SerializerWriteString.INSTANCE, TaxInfo.getSerializerRead()).find(id_tax);
    }

    /** The ingredients of the product, from its option groups marked as ingredients. */
    public List<SupplementItemInfo> getIngredientsByProductsPop(int id_product) throws BasicException {
        // Goes from the product through its linked option groups to their items. It keeps only
        // groups marked is_ingredient and items that are not removed.
        return new PreparedSentence(s, SUPPLEMENT_ITEMS + "JOIN SUPPLEMENT G ON G.id = S.id_supplement JOIN ITEM_SUPPLEMENTS I ON I.id_supplement = G.id "
                + "WHERE I.id_item = ? AND G.is_ingredient = 1 AND S.removed = 0 ORDER BY S.order_item, S.id", SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()).list(id_product);
    }

    /** The option groups of the product, without its ingredients. */
    public List<SupplementProduct> getSupplementsByProduct(int id_product) throws BasicException {
        // free_able and separate come from the product's link row, so the same group can differ
        // from one product to another.
        return new PreparedSentence(s, "SELECT S.id, S.name, S.has_options, S.min_options, S.max_options,"
                + " S.is_ingredient, S.is_bold, S.color, S.number_click, S.path, S.order_name, "
                + "I.free_able, I.separate, S.multiple_category, S.display_free "
                + "FROM SUPPLEMENT S JOIN ITEM_SUPPLEMENTS I ON S.id = I.id_supplement WHERE I.id_item = ? AND S.is_ingredient = 0 ORDER BY S.order_name, S.id",
                SerializerWriteInteger.INSTANCE, SupplementProduct.getSerializerRead()).list(id_product);
    }

    public SupplementItemInfo getSuppelementById(int id_supplement) throws BasicException {
        // This query has no removed filter, so a removed item is still found by its ID.
        return (SupplementItemInfo) new PreparedSentence(s, SUPPLEMENT_ITEMS + "WHERE S.id = ?", SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()).find(id_supplement);
    }

    public List<SupplementItemInfo> getSuppelementsItem(int id_groupe) throws BasicException {
        return new PreparedSentence(s, SUPPLEMENT_ITEMS + "WHERE S.id_supplement = ? AND S.removed = 0 ORDER BY S.order_item, S.id", SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()).list(id_groupe);
    }

    public List<SupplementItemInfo> getSuppelementsItemOrderAlpha(int id_groupe) throws BasicException {
        // The same items as getSuppelementsItem(), sorted by name instead of by position.
        return new PreparedSentence(s, SUPPLEMENT_ITEMS + "WHERE S.id_supplement = ? AND S.removed = 0 ORDER BY S.name", SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()).list(id_groupe);
    }

    /** The courses of a menu product. */
    public List<CarteOrderInfo> getCartesByItem(int id_product) throws BasicException {
        // Removed cartes are skipped, and the rest are ordered by their index in the menu.
        return new PreparedSentence(s, "SELECT C.id, C.name, M.index_carte, M.REF_WEB FROM CARTE_MENU M JOIN CARTE C ON C.id = M.id_carte "
                + "WHERE M.id_product = ? AND C.removed = 0 ORDER BY M.index_carte", SerializerWriteInteger.INSTANCE, CarteOrderInfo.getSerializerRead()).list(id_product);
    }
}
