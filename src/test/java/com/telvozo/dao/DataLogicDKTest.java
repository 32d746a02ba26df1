/*
 * Checks the kitchen data layer against the test database from TestDb.app(): each test builds a
 * TicketInfo out of helper lines, passes it to addOrderKitchen, updateOrderKitchen, finishLine,
 * preparefinishOrder or cancelOrder, and then reads TICKETS_KITCHEN, LINES_KITCHEN and ITEMS_LINE
 * back through column(). As the assertions read them, multi-row results come back joined by a bar,
 * so each expected string lists rows in ID order. The ticket field is shared by the helper and the
 * test body, and it is replaced before each test.
 */
package com.telvozo.dao;

import static com.telvozo.TestDb.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.TestDb;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DataLogicDKTest {

    private DataLogicDK dlKitchen;
    /**
     * The order being built; line() appends to whichever ticket this field holds at call time, so
     * a test reassigns it before building a second order.
     */
    private TicketInfo ticket;

    @BeforeEach
    void setUp() throws Exception {
        dlKitchen = (DataLogicDK) TestDb.app().getBean("com.telvozo.dao.DataLogicDK");
        ticket = new TicketInfo();
    }

    /**
     * Builds one line priced 5.0 with tax category "TVA10" and adds it to the current ticket;
     * multiply is the quantity, next marks a line held back, and time_served is passed straight
     * through.
     */
    private TicketLineInfo line(String name, double multiply, boolean next, String time_served) {
        TicketLineInfo line = new TicketLineInfo(new ProductInfoExt(1, "C", name, 0, 5.0, 1, "TVA10", null, false, -1, -1, 0, 0, null),
                multiply, 5.0, null, new ArrayList<>(), new ArrayList<>(), false, 0.1, new ArrayList<>(), null, null, 0.0, null, next, time_served, null, null);
        ticket.addLine(line);
        return line;
    }

    /**
     * Only valid while exactly one kitchen order exists: with two rows the bar-joined result fails
     * in parseInt.
     */
    private int ticketId() throws Exception {
        return Integer.parseInt(column("SELECT ID FROM TICKETS_KITCHEN"));
    }

    @Test
    void addOrderKitchenWritesOneKitchenLinePerUnitWithItsMenuItems() throws Exception {
        // A multiply of 2 is expected to give two LINES_KITCHEN rows, one per unit.
        line("Burger", 2, false, null);
        // A line flagged next is not written at all, which is why no Dessert appears in the
        // expected products.
        line("Dessert", 1, true, null);
        // A time_served of "later" is expected to show as "Emporter plus tard" in AFTER_SEPARATOR,
        // while the other lines get "Not Separated".
        line("Salade", 1, false, "later");
        TicketLineInfo menu = line("Menu", 1, false, null);
        // The sub-product, ingredient and second supplement all carry 7 and 12, so they are
        // expected to land together in one ITEMS_LINE row: "Cola Citron Sans Glace".
        menu.getListProducts().add(new ProductTicket(7, "Boissons", 12, "Cola", 1, 0.5, -1, 1, null, null, -1, null));
        menu.getListIngredients().add(new ItemOrderInfo(7, 12, 30, "Glace", null, null, 1, null));
        // Bacon carries -1 for both of those ids, so it stays on the kitchen line's own
        // SUPPLEMENTS and not on the item row.
        menu.getListSupplements().add(new OptionItemOrder(-1, -1, 31, "Bacon", null, null, 1, false, 1.0, -1, 0, false, false, null, 5, null));
        menu.getListSupplements().add(new OptionItemOrder(7, 12, 32, "Citron", null, null, 1, false, 0.0, 1, 0, false, false, null, 6, null));

        dlKitchen.addOrderKitchen(ticket);

        // The statement kept in the pstmt field must be closed once the call returns.
        assertTrue(dlKitchen.pstmt.isClosed(), "the kitchen line's statement is closed");
        assertEquals("pending", column("SELECT STATUS FROM TICKETS_KITCHEN"));
        assertEquals("Burger|Burger|Salade|Menu", column("SELECT PRODUCT FROM LINES_KITCHEN ORDER BY ID"));
        assertEquals("Not Separated|Not Separated|Emporter plus tard|Not Separated", column("SELECT AFTER_SEPARATOR FROM LINES_KITCHEN ORDER BY ID"));
        assertEquals("Bacon", column("SELECT SUPPLEMENTS FROM LINES_KITCHEN WHERE PRODUCT = 'Menu'"));
        assertEquals("Cola Citron Sans Glace", column("SELECT CONCAT_WS(' ', PRODUCT, SUPPLEMENTS, INGREDIENTS) FROM ITEMS_LINE"));

        // Sending the same ticket again must neither add a second kitchen order nor repeat its
        // four lines.
        dlKitchen.addOrderKitchen(ticket);
        assertEquals(String.valueOf(ticketId()), column("SELECT ID FROM TICKETS_KITCHEN"));
        assertEquals("4", column("SELECT COUNT(*) FROM LINES_KITCHEN"));

        // An order whose only line is held back writes no lines, but the statement must still end
        // up closed.
        ticket = new TicketInfo();
        line("Dessert", 1, true, null);
        dlKitchen.addOrderKitchen(ticket);
        assertTrue(dlKitchen.pstmt.isClosed(), "the order's statement is closed");
    }

    @Test
    void updateOrderKitchenCancelsRemovedLinesAndAddsNewUnits() throws Exception {
        // The first order stays untouched and keeps the new ticket's default header, "Sur place 0
        // 0 1".
        line("Pizza", 1, false, "later");
        dlKitchen.addOrderKitchen(ticket);
        ticket = new TicketInfo();
        TicketLineInfo burger = line("Burger", 1, false, null);
        TicketLineInfo frites = line("Frites", 1, false, null);
        TicketLineInfo eau = line("Eau", 3, false, null);
        dlKitchen.addOrderKitchen(ticket);

        // Between the two updates: Frites is removed, Burger goes from 1 to 2 with Bacon added,
        // Cola is new, Eau goes from 3 to 1, and the header fields change.
        ticket.getLines().remove(frites);
        burger.setMultiply(2);
        burger.getListSupplements().add(new OptionItemOrder(-1, -1, 31, "Bacon", null, null, 1, false, 1.0, -1, 0, false, false, null, 5, null));
        line("Cola", 1, false, null);
        ticket.setType("A emporter");
        ticket.setNumTable(4);
        ticket.setBipper(12);
        ticket.setCouverts(3);
        eau.setMultiply(1);
        dlKitchen.updateOrderKitchen(ticket);
        // Eau then goes from 1 back to 2, so the second update must add exactly one unit.
        eau.setMultiply(2);
        dlKitchen.updateOrderKitchen(ticket);

        // Trace: Burger's first row gains Bacon in place and its extra unit is new and "Modifié";
        // Frites is "Annulé"; Eau 3 to 1 cancels two units, then 1 to 2 adds one "Modifié" row;
        // Cola is added as "Modifié". The last field joins SUPPLEMENTS and TIME_SERVED.
        assertEquals("Pizza:null:later|Burger:null:Bacon|Frites:Annulé:|Eau:null:|Eau:Annulé:|Eau:Annulé:|Burger:Modifié:Bacon|Cola:Modifié:|Eau:Modifié:", column("SELECT CONCAT(PRODUCT, ':', IFNULL(STATUS, 'null'), ':', CONCAT(SUPPLEMENTS, TIME_SERVED)) FROM LINES_KITCHEN ORDER BY ID"));
        // The update rewrites the second order's type, table, bipper and cover count; the first
        // row keeps its values.
        assertEquals("Sur place 0 0 1|A emporter 4 12 3", column("SELECT CONCAT_WS(' ', TYPE_ORDER, NUM_TABLE, BIPPER, COUVERTS) FROM TICKETS_KITCHEN ORDER BY ID"));
    }

    @Test
    void theOrderIsFinishedOnceAllItsLinesAreFinished() throws Exception {
        line("Burger", 2, false, null);
        dlKitchen.addOrderKitchen(ticket);
        // Two units of Burger give two line ids.
        String[] lines = column("SELECT ID FROM LINES_KITCHEN ORDER BY ID").split("\\|");

        dlKitchen.finishLine(Integer.parseInt(lines[0]));
        // preparefinishOrder takes a line id; with one line still open the order must stay in the
        // kitchen list and out of the historik.
        dlKitchen.preparefinishOrder(Integer.parseInt(lines[0]));
        assertEquals(1, dlKitchen.loadTicketsKitchen().size());
        assertEquals(0, dlKitchen.loadTicketsKitchenHistorik().size());

        dlKitchen.finishLine(Integer.parseInt(lines[1]));
        dlKitchen.preparefinishOrder(Integer.parseInt(lines[1]));
        // Once both lines are finished, the order status becomes "finished".
        assertEquals("finished", column("SELECT STATUS FROM TICKETS_KITCHEN"));
        assertEquals(0, dlKitchen.loadTicketsKitchen().size());
        // The date-filtered kitchen list must not show it either.
        assertEquals(0, dlKitchen.loadTicketsKitchen(new Date()).size());
        List<TicketKitchen> historik = dlKitchen.loadTicketsKitchenHistorik(new Date());
        assertEquals(ticketId(), historik.get(0).getId());
        assertTrue(historik.get(0).toJSON().toJSONString().contains("\"finished\":true"));
        // A date at the epoch matches nothing, so the date argument filters the historik rather
        // than being ignored.
        assertEquals(0, dlKitchen.loadTicketsKitchenHistorik(new Date(0)).size());
    }

    @Test
    void aCancelledOrderLeavesTheKitchenForTheHistorik() throws Exception {
        line("Burger", 1, false, null);
        dlKitchen.addOrderKitchen(ticket);
        assertEquals(1, dlKitchen.loadTicketsKitchen(new Date()).size());

        // Cancelling by kitchen order id moves it out of today's list and into the historik,
        // without finishing any line.
        dlKitchen.cancelOrder(ticketId());
        assertEquals(0, dlKitchen.loadTicketsKitchen(new Date()).size());
        assertEquals(1, dlKitchen.loadTicketsKitchenHistorik().size());
    }
}
