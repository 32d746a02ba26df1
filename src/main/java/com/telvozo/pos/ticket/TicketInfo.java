/*
 * Builds an order in memory: each new instance gets a random id, its creation time and the next
 * order number, lines are numbered as addLine adds them, and the total is summed from the lines.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** An order taken at the kiosk. */
public class TicketInfo {

    /**
     * Shared by all instances and starting at 0, so the first ticket created in the running
     * program gets order number 1, the next 2.
     */
    private static int lastNumero_order;

    private final String id = UUID.randomUUID().toString();
    private final Date date = new Date();
    private final int numero_order = ++lastNumero_order;
    private final List<TicketLineInfo> lines = new ArrayList<>();
    private int lastLine;
    private String type = "Sur place";
    private int numTable;
    private int bipper;
    private int couverts = 1;

    public String getId() {
        return id;
    }

    public String getCaisse() {
        return "Borne";
    }

    public Date getDate() {
        return date;
    }

    public int getNumero_order() {
        return numero_order;
    }

    /**
     * Returns the internal list itself; lines added through it get no id, since only addLine
     * assigns one, the first line getting 1.
     */
    public List<TicketLineInfo> getLines() {
        return lines;
    }

    public TicketLineInfo getLine(int index) {
        return lines.get(index);
    }

    public int getLinesCount() {
        return lines.size();
    }

    public int getNumberLine2() {
        return lines.size();
    }

    public void addLine(TicketLineInfo line) {
        line.setID(++lastLine);
        lines.add(line);
    }

    public double getTotal() {
        return lines.stream().mapToDouble(TicketLineInfo::getValue).sum();
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNumTable() {
        return numTable;
    }

    public void setNumTable(int numTable) {
        this.numTable = numTable;
    }

    public int getBipper() {
        return bipper;
    }

    public void setBipper(int bipper) {
        this.bipper = bipper;
    }

    public int getCouverts() {
        return couverts;
    }

    public void setCouverts(int couverts) {
        this.couverts = couverts;
    }
}
