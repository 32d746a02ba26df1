/*
 * Holds one chosen product of a menu course with its course, quantity, price and print data, all
 * final and set only in the constructor. TicketLineInfo passes instances to ItemOrderInfo.isOn to
 * pick out the choices made on each such item.
 */
package com.telvozo.pos.ticket;

/** An item chosen in a course of a menu. */
public class ProductTicket {

    private final int idCarte;
    private final String nameCarte;
    private final int idProduct;
    private final String nameProduct;
    private final double numberProduct;
    private final double priceProduct;
    private final int printer;
    private final int index_carte;
    private final String ref_web;
    private final String ref_web_carte;
    private final int printerLabel;
    private final String path;

    public ProductTicket(int idCarte, String nameCarte, int idProduct, String nameProduct, double numberProduct,
            double priceProduct, int printer, int index_carte, String ref_web, String ref_web_carte,
            int printerLabel, String path) {
        this.idCarte = idCarte;
        this.nameCarte = nameCarte;
        this.idProduct = idProduct;
        this.nameProduct = nameProduct;
        this.numberProduct = numberProduct;
        this.priceProduct = priceProduct;
        this.printer = printer;
        this.index_carte = index_carte;
        this.ref_web = ref_web;
        this.ref_web_carte = ref_web_carte;
        this.printerLabel = printerLabel;
        this.path = path;
    }

    public int getIdCarte() {
        return idCarte;
    }

    public int getIdProduct() {
        return idProduct;
    }

    /**
     * Returns the product id, the same value as getIdProduct.
     */
    public int getId() {
        return getIdProduct();
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public double getNumberProduct() {
        return numberProduct;
    }

    /**
     * priceProduct and numberProduct are kept apart; no total is derived from them in this class.
     */
    public double getPriceProduct() {
        return priceProduct;
    }

    public String getPath() {
        return path;
    }
}
