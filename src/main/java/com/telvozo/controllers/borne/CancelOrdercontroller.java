/*
 * Backs the order-cancel screen. confirm() throws the current order away by starting a new one,
 * and back() returns to the catalogue scene given to initialize(), which must be called first.
 */
package com.telvozo.controllers.borne;

import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.LogToFile;

import javafx.scene.Scene;

/** Asks before the order is cancelled: confirming empties it. */
public class CancelOrdercontroller {

    private JRootApp m_App;
    private Scene catalogScene;

    public void initialize(JRootApp app, Scene scene) {
        m_App = app;
        catalogScene = scene;
    }

    public void confirm() {
        try {
            m_App.newOrder();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    public void back() {
        m_App.getFxPanel().setScene(catalogScene);
    }
}
