package com.telvozo.pos.ticket;

/** A choice on an order line: an ingredient left out here, an option in OptionItemOrder. */
public class ItemOrderInfo {

    private final int idCarte;
    private final int idProduct;
    private final int supplement;
    private final String nameSupplement;
    private final String nameCarte;
    private final String nameProduct;
    private final int index_carte;
    private final String ref_web;

    /** idCarte, idProduct and index_carte are -1 for a choice on the line's own product. */
    public ItemOrderInfo(int idCarte, int idProduct, int supplement, String nameSupplement, String nameCarte,
            String nameProduct, int index_carte, String ref_web) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.nameCarte = nameCarte;
        this.nameProduct = nameProduct;
        this.index_carte = index_carte;
        this.ref_web = ref_web;
    }

    public int getIdCarte() {
        return idCarte;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public int getSupplement() {
        return supplement;
    }

    public String getNameSupplement() {
        return nameSupplement;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    /** Whether this choice was made on that item of the menu. */
    boolean isOn(ProductTicket item) {
        return idCarte == item.getIdCarte() && idProduct == item.getIdProduct() && index_carte == item.getIndex_carte();
    }
}
