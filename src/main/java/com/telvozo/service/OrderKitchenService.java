/*
 * Wraps DataLogicDK calls for kitchen orders: loading current and past tickets with the current
 * date, finishing a line and cancelling one. setApp must run first, because each call looks the
 * bean up through the app. Loaders return an empty list on failure; the other calls only log.
 */
package com.telvozo.service;

import com.telvozo.dao.DataLogicDK;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.pos.util.LogToFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The kitchen orders for the items web service; errors are logged, not thrown at the client. */
public class OrderKitchenService {

    private static JRootApp app;

    public static void setApp(JRootApp app) {
        OrderKitchenService.app = app;
    }

    private static DataLogicDK dlKitchen() throws Exception {
        return (DataLogicDK) app.getBean("com.telvozo.dao.DataLogicDK");
    }

    public static List<TicketKitchen> getOrders() {
        try {
            return dlKitchen().loadTicketsKitchen(new Date());
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return new ArrayList<>();
        }
    }

    public static List<TicketKitchen> getOrdersHistorik() {
        try {
            return dlKitchen().loadTicketsKitchenHistorik(new Date());
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return new ArrayList<>();
        }
    }

    public static void finishLineOrder(int idLine) {
        try {
            dlKitchen().finishLine(idLine);
            // Runs only after finishLine succeeds, with the same line id; if finishLine throws,
            // the catch skips this step.
            dlKitchen().preparefinishOrder(idLine);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    public static void cancelLineOrder(int idLine) {
        try {
            // Cancelling sets the line's status to "Annulé" through changeStatusLine.
            dlKitchen().changeStatusLine(idLine, "Annulé");
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
}
