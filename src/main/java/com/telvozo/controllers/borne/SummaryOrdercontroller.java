/*
 * Shows the current order, AppLocal.ticketBorne, as one label per line plus its total. confirm()
 * sends the order to the kitchen through DataLogicDK and then starts a new order, while back()
 * restores the catalogue scene. initialize() must run after FXML injection and before either
 * action.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicDK;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

/** The order's summary: confirming sends it to the kitchen and starts a new order. */
public class SummaryOrdercontroller {

    @FXML
    VBox lines_order;
    @FXML
    Label label_total_order;

    private JRootApp m_App;
    private Scene catalogScene;
    private DataLogicDK dlKitchen;

    public void initialize(JRootApp app, Scene scene) throws BasicException {
        m_App = app;
        catalogScene = scene;
        // getBean() returns the one cached DataLogicDK, so this screen shares it with every other
        // caller.
        dlKitchen = (DataLogicDK) m_App.getBean("com.telvozo.dao.DataLogicDK");
        for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
            Label label = new Label(line.getNameProduct() + "  X" + line.printMultiply() + "  " + line.printValue());
            label.getStyleClass().add("text-size");
            lines_order.getChildren().add(label);
        }
        label_total_order.setText("Total : " + AppLocal.ticketBorne.printTotal());
    }

    public void confirm() {
        try {
            // This runs before newOrder(), so if the kitchen write throws, newOrder() is skipped
            // and the order stays on the kiosk.
            dlKitchen.addOrderKitchen(AppLocal.ticketBorne);
            m_App.newOrder();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    public void back() {
        m_App.getFxPanel().setScene(catalogScene);
    }
}
