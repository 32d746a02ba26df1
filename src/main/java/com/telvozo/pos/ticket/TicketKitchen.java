/*
 * Holds one kitchen order read from the database, with its lines attached afterwards through
 * setLines, and turns both into nested JSON for a client. Type, table number, bipper and couverts
 * can be changed through setters; the other fields are fixed at construction.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.parser.ResponseObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.simple.JSONObject;

/** An order in the kitchen, a row of TICKETS_KITCHEN. */
public class TicketKitchen {

    private final int id;
    private final double total;
    private String type_order;
    private final Date created;
    private final String caisse;
    private final int num_order;
    private int num_table;
    private int bipper;
    private int couverts;
    private final boolean finished;
    private final String status;
    private final String id_ticket;
    /**
     * Starts empty, so toJSON gives an empty "lines" array when setLines is never called; setLines
     * replaces the reference without copying.
     */
    private List<LineKitchen> lines = new ArrayList<>();

    public TicketKitchen(int id, double total, String type_order, Date created, String caisse, int num_order,
            int num_table, int bipper, int couverts, boolean finished, String status, String id_ticket) {
        this.id = id;
        this.total = total;
        this.type_order = type_order;
        this.created = created;
        this.caisse = caisse;
        this.num_order = num_order;
        this.num_table = num_table;
        this.bipper = bipper;
        this.couverts = couverts;
        this.finished = finished;
        this.status = status;
        this.id_ticket = id_ticket;
    }

    /** Reads ID, TOTAL, TYPE_ORDER, CREATED, CAISSE, NUM_ORDER, NUM_TABLE, BIPPER, COUVERTS, FINISHED, DATE_ORDER, STATUS, ID_TICKET. */
    public static SerializerRead getSerializerRead() {
        // Columns 1 to 10 feed the constructor in order, the eleventh, DATE_ORDER in the list
        // above, is skipped, and status and id_ticket come from columns 12 and 13; the creation
        // time is read as a timestamp.
        return rs -> new TicketKitchen(rs.getInt(1), rs.getDouble(2), rs.getString(3), rs.getTimestamp(4),
                rs.getString(5), rs.getInt(6), rs.getInt(7), rs.getInt(8), rs.getInt(9), rs.getBoolean(10),
                rs.getString(12), rs.getString(13));
    }

    public int getId() {
        return id;
    }

    public String getCaisse() {
        return caisse;
    }

    public String getType_order() {
        return type_order;
    }

    public void setType_order(String type_order) {
        this.type_order = type_order;
    }

    public int getNum_table() {
        return num_table;
    }

    public void setNum_table(int num_table) {
        this.num_table = num_table;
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

    public void setLines(List<LineKitchen> lines) {
        this.lines = lines;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("id_ticket", id_ticket);
        json.put("total", total);
        json.put("type_order", type_order);
        // A missing creation time is written as JSON null rather than a string; otherwise the
        // date's default toString form is sent.
        json.put("created", created == null ? null : created.toString());
        json.put("caisse", caisse);
        json.put("num_order", num_order);
        json.put("num_table", num_table);
        json.put("bipper", bipper);
        json.put("couverts", couverts);
        json.put("finished", finished);
        json.put("status", status);
        // Each line is serialised with LineKitchen.toJSON, which nests that line's items in turn,
        // giving order, lines and items as three levels.
        json.put("lines", ResponseObject.toArray(lines, LineKitchen::toJSON));
        return json;
    }
}
