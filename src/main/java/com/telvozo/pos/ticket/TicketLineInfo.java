/*
 * TicketInfo.addLine sets the line id through the package-private setID; getValue multiplies price
 * by multiply, and TicketInfo sums those values into its total. The summary helpers turn the
 * choice lists into comma-separated text, either for the line's own product or for one menu item.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.scene.image.Image;

/** A line of an order: a product, its quantity, its unit price and the choices made on it. */
public class TicketLineInfo {

    private int id;
    private final ProductInfoExt product;
    private double multiply;
    private double price;
    private List<ItemOrderInfo> listIngredients;
    private List<OptionItemOrder> listSupplements;
    private List<ProductTicket> listProducts;
    private final String note;
    private final String sizeProduct;
    private final String place_served;
    private boolean next;
    private final String time_served;
    private final String ingredientsInclus;
    private boolean paid;
    private boolean label;
    /**
     * Defaults to -1 until setId_dessert sets it.
     */
    private int id_dessert = -1;
    private Image image_product;

    public TicketLineInfo(ProductInfoExt product, double multiply, double price, TaxInfo tax,
            List<ItemOrderInfo> listIngredients, List<OptionItemOrder> listSupplements, boolean menu, double taxRate,
            List<ProductTicket> listProducts, String note, String sizeProduct, double discount, String place_served,
            boolean next, String time_served, String ingredientsInclus, String attributes) {
        this.product = product;
        this.multiply = multiply;
        this.price = price;
        this.listIngredients = listIngredients;
        this.listSupplements = listSupplements;
        this.listProducts = listProducts;
        this.note = note;
        this.sizeProduct = sizeProduct;
        this.place_served = place_served;
        this.next = next;
        // A null serving time is stored as an empty string, so getTime_served never returns null;
        // the other strings are kept as given.
        this.time_served = time_served == null ? "" : time_served;
        this.ingredientsInclus = ingredientsInclus;
    }

    public int getID() {
        return id;
    }

    /**
     * Package-private so that only code in this package, such as TicketInfo.addLine, numbers the
     * line.
     */
    void setID(int id) {
        this.id = id;
    }

    /**
     * getNumLine, getNumero_line and getID all return the same id.
     */
    public int getNumLine() {
        return id;
    }

    public int getNumero_line() {
        return id;
    }

    public int getProductID() {
        return product.getID();
    }

    public String getNameProduct() {
        return product.getName();
    }

    public String getProductName() {
        return getNameProduct();
    }

    public double getMultiply() {
        return multiply;
    }

    public void setMultiply(double multiply) {
        this.multiply = multiply;
    }

    public String printMultiply() {
        // Whole quantities print through Formats.INT and fractional ones through Formats.DOUBLE:
        // 2.0 equals Math.round(2.0) and takes the first, while 1.5 rounds to 2 and takes the
        // second.
        return (multiply == Math.round(multiply) ? Formats.INT : Formats.DOUBLE).formatValue(multiply);
    }

    public double getPriceProduct() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getValue() {
        // With price 4.50 and multiply 3 the value is 13.5; changing either through its setter
        // changes this value and so the ticket total.
        return price * multiply;
    }

    public String printValue() {
        return Formats.CURRENCY.formatValue(getValue());
    }

    public List<ItemOrderInfo> getListIngredients() {
        return listIngredients;
    }

    public void setListIngredients(List<ItemOrderInfo> listIngredients) {
        this.listIngredients = listIngredients;
    }

    public List<OptionItemOrder> getListSupplements() {
        return listSupplements;
    }

    public void setListSupplements(List<OptionItemOrder> listSupplements) {
        this.listSupplements = listSupplements;
    }

    public List<ProductTicket> getListProducts() {
        return listProducts;
    }

    public void setListProducts(List<ProductTicket> listProducts) {
        this.listProducts = listProducts;
    }

    public int getId_dessert() {
        return id_dessert;
    }

    public void setId_dessert(int id_dessert) {
        this.id_dessert = id_dessert;
    }

    public void setImage_product(Image image_product) {
        this.image_product = image_product;
    }

    public boolean isNext() {
        return next;
    }

    public String getTime_served() {
        return time_served;
    }

    public String getPlace_served() {
        return place_served;
    }

    public String getNote() {
        return note;
    }

    public String getSizeProduct() {
        return sizeProduct;
    }

    public String getIngredientsInclus() {
        return ingredientsInclus;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isLabel() {
        return label;
    }

    private static String summary(List<? extends ItemOrderInfo> items, String prefix, Predicate<ItemOrderInfo> filter) {
        // Keeps only the items the filter accepts, prefixes each name, and joins them with ", ";
        // an empty or fully filtered list gives an empty string.
        return items.stream().filter(filter).map(item -> prefix + item.getNameSupplement()).collect(Collectors.joining(", "));
    }

    /** The options chosen on the line's own product. */
    public String getSupplement() {
        // An idProduct of -1 selects choices on the line's product itself rather than on a menu
        // item; options "Cheddar" and "Bacon" give "Cheddar, Bacon".
        return summary(listSupplements, "", item -> item.getIdProduct() == -1);
    }

    /** The ingredients left out of the line's own product. */
    public String getIngredients() {
        // Each kept name gets the "Sans " prefix, so ingredients "Onion" and "Tomato" give "Sans
        // Onion, Sans Tomato".
        return summary(listIngredients, "Sans ", item -> item.getIdProduct() == -1);
    }

    public String getItemSupplement(ProductTicket item) {
        // Picks the options for one menu item by asking each choice, through isOn, whether it
        // belongs to that item.
        return summary(listSupplements, "", choice -> choice.isOn(item));
    }

    public String getItemIngredients(ProductTicket item) {
        // Same selection as getItemSupplement over the ingredient list, with the "Sans " prefix.
        return summary(listIngredients, "Sans ", choice -> choice.isOn(item));
    }
}
