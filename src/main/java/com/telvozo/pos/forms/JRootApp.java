/*
 * Starts the kiosk and owns its shared objects: one database Session, a cache of beans by class
 * name, and the JavaFX panel that every screen is set on. main() opens the Session, starts the
 * HTTP service, shows the panel in a Swing frame and then opens the first order on the FX thread.
 * newOrder() and showCatalogue() rebuild the catalogue scene, and the order controllers call back
 * into newOrder().
 */
package com.telvozo.pos.forms;

import com.sun.net.httpserver.HttpServer;
import com.telvozo.basic.BasicException;
import com.telvozo.controllers.borne.CatalogueController;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.CarteSyncService;
import com.telvozo.service.OrderKitchenService;
import com.telvozo.uploads.items.ItemsIO;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

public class JRootApp {

    private final Session session;
    private final Map<String, Object> beans = new HashMap<>();
    private JFXPanel fxPanel;

    public JRootApp(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Builds each class once through its no-argument constructor, hands data beans the Session,
     * and then caches the bean under its class name. A failed build is not cached, so a later call
     * tries again. synchronized keeps two threads from building the same bean twice.
     */
    public synchronized Object getBean(String className) throws BasicException {
        Object bean = beans.get(className);
        if (bean == null) {
            try {
                bean = Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new BasicException(ex.getMessage(), ex);
            }
            if (bean instanceof BeanFactoryDataSingle) {
                ((BeanFactoryDataSingle) bean).init(session);
            }
            beans.put(className, bean);
        }
        return bean;
    }

    public JFXPanel getFxPanel() {
        if (fxPanel == null) {
            fxPanel = new JFXPanel();
        }
        return fxPanel;
    }

    public CatalogueController showCatalogue() throws IOException, BasicException, URISyntaxException {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/catalogue_page.fxml"));
        Parent rootNode = (Parent) loader.load();
        Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        scene.getStylesheets().add("/styles/styles.css");
        scene.getStylesheets().add("/styles/app.css");
        CatalogueController controller = (CatalogueController) loader.getController();
        // The controller is set up before the scene is shown, so the screen appears only once it
        // is ready.
        controller.initialize(this, scene);
        getFxPanel().setScene(scene);
        return controller;
    }

    /** Starts a new empty order on a fresh catalogue. */
    public CatalogueController newOrder() throws IOException, BasicException, URISyntaxException {
        // The ticket is replaced before the catalogue is built, so screens that read
        // AppLocal.ticketBorne see the empty order.
        AppLocal.ticketBorne = new TicketInfo();
        return showCatalogue();
    }

    public HttpServer startItemsService(int port) {
        // Both services get this app before the server is created. Jersey's factory starts the
        // server at once, so a request can arrive immediately.
        OrderKitchenService.setApp(this);
        CarteSyncService.setApp(this);
        return JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/"), new ResourceConfig(ItemsIO.class));
    }

    public static void main(String[] args) throws Exception {
        JRootApp app = new JRootApp(new Session(AppLocal.db_url, AppLocal.db_user, AppLocal.db_password));
        app.startItemsService(AppLocal.ws_port);
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("Telvozo");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(AppVarUtils.getScreenDimension());
            // Creating the JFXPanel starts the JavaFX toolkit, which Platform.runLater below
            // needs.
            frame.add(app.getFxPanel());
            frame.setVisible(true);
            // The first catalogue is built on the FX thread. A failure is only logged, which
            // leaves the frame empty.
            Platform.runLater(() -> {
                try {
                    app.newOrder();
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            });
        });
    }
}
