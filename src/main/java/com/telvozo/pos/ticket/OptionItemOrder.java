/*
 * Extends ItemOrderInfo with the option's display and pricing data; the shared fields go to the
 * superclass constructor and the rest are kept here. Only price and number_free can change after
 * construction, through their setters; the other fields are fixed.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/** An option chosen on an order line. */
public class OptionItemOrder extends ItemOrderInfo {

    private final int numberOption;
    private final boolean isBold;
    private double price;
    private int number_free;
    private final boolean separate;
    private final boolean next;
    private final int id_groupe_option;
    private final String path;

    public OptionItemOrder(int idCarte, int idProduct, int supplement, String nameSupplement, String nameCarte,
            String nameProduct, int numberOption, boolean isBold, double price, int index_carte, int number_free,
            boolean separate, boolean next, String ref_web, int id_groupe_option, String path) {
        super(idCarte, idProduct, supplement, nameSupplement, nameCarte, nameProduct, index_carte, ref_web);
        this.numberOption = numberOption;
        this.isBold = isBold;
        this.price = price;
        this.number_free = number_free;
        this.separate = separate;
        this.next = next;
        this.id_groupe_option = id_groupe_option;
        this.path = path;
    }

    public int getNumberOption() {
        return numberOption;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Formats the current price, so a call after setPrice shows the new value.
     */
    public String printPrice() {
        return Formats.CURRENCY.formatValue(price);
    }

    public int getNumber_free() {
        return number_free;
    }

    /**
     * Changing the free count leaves price untouched; the two are kept independently here.
     */
    public void setNumber_free(int number_free) {
        this.number_free = number_free;
    }

    public int getId_groupe_option() {
        return id_groupe_option;
    }

    public String getPath() {
        return path;
    }
}
