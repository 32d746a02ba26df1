/*
 * Drives the kiosk catalogue end to end. Before each test, TestDb empties the database; the test
 * then inserts a tax, two categories, products and option groups, shows the program's Swing frame
 * with its JavaFX panel, and opens a new order. Every interaction goes through fx, which runs it
 * on the JavaFX thread and then applies CSS and layout, so the lookups that follow see the new
 * nodes. Helpers find labels and buttons by their shown text, and pointer fires a press, an
 * optional drag, a release and a click on a category button. Assertions read the controller's FXML
 * fields, the shared order in AppLocal.ticketBorne and the kitchen tables.
 */
package com.telvozo.controllers.borne;

import static com.telvozo.TestDb.column;
import static com.telvozo.TestDb.exec;
import static com.telvozo.TestDb.product;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.TestDb;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.events.CustomCatalogCategories;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the kiosk as the start joins it: the catalogue loaded from its FXML, in the program's window. */
class CatalogueControllerTest {

    private JRootApp app;
    /**
     * Swing window holding the program's JavaFX panel; it is disposed after each test.
     */
    private JFrame frame;
    /**
     * Controller of the catalogue shown; it is reassigned whenever a test reopens the catalogue
     * with showCatalogue.
     */
    private CatalogueController catalogue;
    /**
     * Generated key of the Burgers category; setUp files Cheese burger and Cola under it.
     */
    private int burgers;

    /**
     * Lets the lambdas passed to fx throw checked exceptions, which Runnable cannot.
     */
    interface FxAction {
        void run() throws Exception;
    }

    /** Runs the action on the JavaFX thread, then lays out the screen shown, as a pulse would. */
    void fx(FxAction action) throws Exception {
        // Completes once the action and the layout finish, and carries any failure back to the
        // test thread.
        CompletableFuture<Void> done = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                action.run();
                // Applying CSS and layout at once creates the skins and list cells the action
                // calls for, and brings the positions read by place up to date.
                scene().getRoot().applyCss();
                scene().getRoot().layout();
                done.complete(null);
            } catch (Throwable ex) {
                done.completeExceptionally(ex);
            }
        });
        // Blocks the test thread for up to 30 seconds; an action's failure comes back wrapped in
        // ExecutionException, and an action that never completes ends in TimeoutException.
        done.get(30, TimeUnit.SECONDS);
    }

    @BeforeEach
    void setUp() throws Exception {
        // Every table is emptied first, so the keys inserted below belong to the only rows
        // present.
        app = TestDb.app();
        // TestDb.product gives every product the tax category TVA10, so this row must exist before
        // any product.
        exec("INSERT INTO TAXES VALUES ('TVA10', 'TVA 10%', 0.1)");
        burgers = exec("INSERT INTO CATEGORIES (NAME, order_category) VALUES ('Burgers', 1)");
        int frites = exec("INSERT INTO CATEGORIES (NAME, order_category) VALUES ('Frites', 2)");
        // The extra strings are appended to the column and value lists, so CATEGORY takes burgers,
        // moment_product 1 and option_free 1, in that order.
        int cheese = product("Cheese burger", 8.5, ", CATEGORY, moment_product, option_free", ", " + burgers + ", 1, 1");
        product("Cola", 2.5, ", CATEGORY, moment_product", ", " + burgers + ", 1");
        // Eight products in Frites fill more than one page of the grid, which the paging test
        // needs.
        for (int i = 1; i <= 8; i++) {
            product("Frites " + i, 2.0, ", CATEGORY", ", " + frites);
        }
        // Ingredients is the group whose items are left out, shown as "Sans …"; Sauces requires
        // one to two options.
        int ingredients = exec("INSERT INTO SUPPLEMENT (name, is_ingredient) VALUES ('Ingredients', 1)");
        int sauces = exec("INSERT INTO SUPPLEMENT (name, has_options, min_options, max_options) VALUES ('Sauces', 1, 1, 2)");
        exec("INSERT INTO SUPPLEMENT_ITEM (name, id_supplement) VALUES ('Cornichons', " + ingredients + ")");
        exec("INSERT INTO SUPPLEMENT_ITEM (name, price, id_supplement) VALUES ('Ketchup', 0.5, " + sauces + "), ('Mayonnaise', 0.5, " + sauces + "), ('Barbecue', 0.7, " + sauces + ")");
        // Links both groups to Cheese burger, the sauces with free_able 1.
        exec("INSERT INTO ITEM_SUPPLEMENTS (id_item, id_supplement, free_able) VALUES (" + cheese + ", " + ingredients + ", 0), (" + cheese + ", " + sauces + ", 1)");
        // The panel goes into a visible frame on the Swing thread before any JavaFX work, because
        // fx reads the panel's scene.
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame("Telvozo");
            frame.setSize(1280, 1024);
            frame.add(app.getFxPanel());
            frame.setVisible(true);
        });
        fx(() -> {
            // Keeps the JavaFX runtime alive when a test's frame is disposed, so the next test's
            // Platform.runLater still runs.
            Platform.setImplicitExit(false);
            // newOrder starts the order and returns the catalogue controller that the tests drive.
            catalogue = app.newOrder();
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /** The text shown on a label or a button, with the currency's spaces as plain ones. */
    private static String text(Node node) {
        // A button with empty text keeps its caption in a Label stored under its "label" property;
        // the text is read from that Label instead.
        Labeled labeled = (Labeled) node;
        if (labeled.getText().isEmpty() && labeled.getProperties().get("label") != null) {
            labeled = (Label) labeled.getProperties().get("label");
        }
        // Currency formatting may use non-breaking or narrow no-break spaces; turning them into
        // plain spaces lets expectations such as "9,00 €" be typed normally.
        return labeled.getText().replace('\u00a0', ' ').replace('\u202f', ' ');
    }

    private boolean showsProduct(String name) {
        // Searches every label under the product list, whichever page is shown.
        return catalogue.list_products.lookupAll(".label").stream().anyMatch(label -> text(label).equals(name));
    }

    /** The buttons of the page shown in a paged list, or of a pane. */
    private static List<Button> buttons(Parent pane) {
        // Keeps only direct children, so buttons nested deeper are skipped; pane_next_products
        // holding only btn_products_next gives a one-element list.
        return pane.getChildrenUnmodifiable().stream().filter(Button.class::isInstance).map(Button.class::cast).collect(Collectors.toList());
    }

    private static Button button(Parent pane, String name) {
        // A button matches if its own text starts with the name, or if its graphic holds a label
        // equal to the name; the first match in lookup order wins.
        for (Node node : pane.lookupAll(".button")) {
            if (node instanceof Button && (text(node).startsWith(name)
                    || (((Button) node).getGraphic() instanceof Parent && ((Parent) ((Button) node).getGraphic()).lookupAll(".label").stream().anyMatch(label -> text(label).equals(name))))) {
                return (Button) node;
            }
        }
        // An AssertionError reports the missing button as a test failure rather than an error.
        throw new AssertionError("no button " + name);
    }

    private Button productButton(String name) {
        // The product grid's first child holds the buttons of the page shown.
        return button((Parent) catalogue.list_products.getChildren().get(0), name);
    }

    private Button item(String name) {
        // The options grid's first child holds the item buttons of the group shown.
        return button((Parent) catalogue.list_items.getChildren().get(0), name);
    }

    private static MouseEvent mouse(EventType<MouseEvent> type, double sceneY) {
        // Primary-button event with x 0 and both scene and screen y set to sceneY: one click, only
        // the primary button held, marked synthesized, no PickResult.
        return new MouseEvent(type, 0, sceneY, 0, sceneY, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, true, false, false, null);
    }

    /** The place of the category's cell in the list (its cells come in with an animation of their translation). */
    private double place(Object category) {
        // layoutY leaves out the cell's entry translation, so it gives the place where the list
        // itself put the cell.
        return cellOf(category).getLayoutY();
    }

    /** Presses the category's button, moves the pointer by dragY, releases it and clicks, as the pointer does. */
    private void pointer(Object category, double dragY) throws Exception {
        Button button = ((CatalogCatagory) category).getButton();
        // The button's centre in scene coordinates, taken before fx runs, so the drag offset is
        // measured from where the button sits now.
        double y = button.localToScene(button.getBoundsInLocal()).getCenterY();
        fx(() -> {
            // The events go to the button; CatalogCatagory's filter forwards the press and the
            // drag, and the click when AppLocal.click_list_category is set, to the list cell.
            Event.fireEvent(button, mouse(MouseEvent.MOUSE_PRESSED, y));
            // With a zero dragY no drag event is sent, so the sequence reads as a plain click.
            if (dragY != 0) {
                Event.fireEvent(button, mouse(MouseEvent.MOUSE_DRAGGED, y + dragY));
            }
            Event.fireEvent(button, mouse(MouseEvent.MOUSE_RELEASED, y + dragY));
            Event.fireEvent(button, mouse(MouseEvent.MOUSE_CLICKED, y + dragY));
        });
    }

    private CustomCatalogCategories cellOf(Object category) {
        // Matches the cell by the identity of its item; get throws NoSuchElementException when no
        // cell shows that category.
        return (CustomCatalogCategories) catalogue.listCategories.lookupAll(".list-cell").stream()
                .filter(cell -> ((CustomCatalogCategories) cell).getItem() == category).findFirst().get();
    }

    private Scene scene() {
        // The scene is read each time because the panel shows another scene on other screens, such
        // as the summary.
        return app.getFxPanel().getScene();
    }

    /** Composes a cheese burger without pickles, with ketchup (free) and barbecue. */
    private void composeCheeseBurger() throws Exception {
        // A product with option groups opens its options pane instead of adding a line.
        productButton("Cheese burger").fire();
        assertSame(catalogue.options_pane, catalogue.pane_detail_product.getChildren().get(0));
        // Items show upper-case names; choosing an ingredient records it as left out.
        item("CORNICHONS").fire();
        assertEquals("Sans Cornichons ", catalogue.options_product.getText());
        // The first step moves on to the sauces; the second tries to leave them with none chosen,
        // and the minimum of one blocks it.
        catalogue.nextOption();
        catalogue.nextOption();
        assertEquals(0, AppLocal.ticketBorne.getLinesCount(), "the sauces' minimum is not met");
        // With the group full at two, the price is 9,00 € = 8,50 + one paid 0,50, because one of
        // the two sauces is free.
        item("KETCHUP\n0,50 €").fire();
        item("MAYONNAISE\n0,50 €").fire();
        assertEquals("9,00 €", text(catalogue.price_product));
        // Choosing Barbecue in the full group drops Mayonnaise; Ketchup stays free and Barbecue
        // adds +0,70 €.
        item("BARBECUE\n0,70 €").fire();
        assertEquals("Sans Cornichons -Ketchup -Barbecue+0,70 € ", text(catalogue.options_product));
        // Leaving the last group puts the line into the basket.
        catalogue.nextOption();
    }

    @Test
    void theStartOpensTheCatalogue() {
        assertEquals("Ma commande  : Sur place", catalogue.label_type_order.getText());
        assertEquals("Total : 0,00 €", text(catalogue.label_total_order));
        // Categories come in order_category order, so Burgers is first.
        assertEquals("Burgers", ((CatalogCatagory) catalogue.listCategories.getItems().get(0)).getButton().getText());
        assertSame(catalogue.catalog_pane, catalogue.main_pane.getChildren().get(0));
        // The two buttons are the Burgers products, so the first category's products show at
        // start.
        assertEquals(2, catalogue.list_products.lookupAll(".button").size());
    }

    @Test
    void aCategoryShowsItsProductsInPages() throws Exception {
        // A click with no drag on the second category opens Frites.
        pointer(catalogue.listCategories.getItems().get(1), 0);
        assertEquals("Frites", catalogue.name_category.getText());
        assertTrue(showsProduct("Frites 1"));
        // Only a next button is offered on the first page.
        assertEquals(List.of(catalogue.btn_products_next), buttons(catalogue.pane_next_products));
        fx(() -> catalogue.nextPageProduct());
        assertTrue(!showsProduct("Frites 1") && showsProduct("Frites 3"));
        assertEquals(List.of(catalogue.btn_products_previous), buttons(catalogue.pane_preview_product));
        // Going back returns to the first page, where the previous pane is empty again.
        fx(() -> catalogue.lastPaneProduct());
        assertTrue(showsProduct("Frites 1"));
        assertTrue(catalogue.pane_preview_product.getChildren().isEmpty());
    }

    @Test
    void aProductWithoutChoicesGoesIntoTheBasket() throws Exception {
        // Two clicks on a product without choices merge into one line of quantity 2.
        fx(() -> productButton("Cola").fire());
        fx(() -> productButton("Cola").fire());
        assertEquals(1, AppLocal.ticketBorne.getLinesCount());
        assertEquals(2.0, AppLocal.ticketBorne.getLine(0).getMultiply());
        // The basket button shows the name, the quantity and the line total, 2 × 2,50 = 5,00 €.
        assertTrue(text(buttons(catalogue.button_products_panier).get(0)).equals("Cola\nX2\n5,00 €"));
        assertEquals("Total : 5,00 €", text(catalogue.label_total_order));
    }

    @Test
    void aProductWithChoicesIsComposedGroupByGroup() throws Exception {
        fx(this::composeCheeseBurger);
        TicketLineInfo line = AppLocal.ticketBorne.getLine(0);
        // 9.2 = 8.50 + 0.70 for Barbecue, with Ketchup free.
        assertEquals(9.2, line.getPriceProduct(), 1e-9);
        assertEquals("Sans Cornichons", line.getIngredients());
        assertEquals("Ketchup, Barbecue", line.getSupplement());
        assertSame(catalogue.catalog_pane, catalogue.main_pane.getChildren().get(0));

        // A menu whose one carte, Plat, offers Frites 1 and Frites 2.
        int plat = exec("INSERT INTO CARTE (name) VALUES ('Plat')");
        int menu = product("Menu midi", 12.0, ", menu, moment_product, order_item", ", 1, 1, -1");
        exec("INSERT INTO CARTE_MENU (id_product, id_carte) VALUES (" + menu + ", " + plat + ")");
        exec("INSERT INTO CARTE_ITEM (id_carte, id_item) SELECT " + plat + ", ID FROM PRODUCTS WHERE NAME IN ('Frites 1', 'Frites 2')");
        // Reopens the catalogue so that the newly inserted menu shows.
        fx(() -> catalogue = app.showCatalogue());
        // Each round orders the menu with a different dish, and nextOption adds it to the basket.
        for (String dish : List.of("FRITES 1", "FRITES 2")) {
            fx(() -> {
                productButton("Menu midi").fire();
                item(dish).fire();
                catalogue.nextOption();
            });
        }
        assertEquals(3, AppLocal.ticketBorne.getLinesCount(), "a menu with another dish is a line of its own");
    }

    @Test
    void theOptionGroupsKeepTheirLimitsAndTurnTheirPages() throws Exception {
        // Pizza gets a Base group of exactly one option, then twenty one-choice groups, more than
        // a single page of the group list.
        int pizza = product("Pizza", 10.0, ", moment_product, option_free, order_item", ", 1, 1, -1");
        int base = exec("INSERT INTO SUPPLEMENT (name, has_options, min_options, max_options) VALUES ('Base', 1, 1, 1)");
        exec("INSERT INTO SUPPLEMENT_ITEM (name, price, id_supplement) VALUES ('Tomate', 1.0, " + base + "), ('Creme', 1.5, " + base + ")");
        exec("INSERT INTO ITEM_SUPPLEMENTS (id_item, id_supplement, free_able) VALUES (" + pizza + ", " + base + ", 1)");
        for (int i = 1; i <= 20; i++) {
            // Zero-padded names such as Groupe 07 match the lookup in the check loop below.
            int groupe = exec("INSERT INTO SUPPLEMENT (name) VALUES ('Groupe " + String.format("%02d", i) + "')");
            exec("INSERT INTO SUPPLEMENT_ITEM (name, price, id_supplement) VALUES ('Choix " + i + "', 0.5, " + groupe + ")");
            exec("INSERT INTO ITEM_SUPPLEMENTS (id_item, id_supplement) VALUES (" + pizza + ", " + groupe + ")");
        }
        fx(() -> catalogue = app.showCatalogue());
        fx(() -> {
            // nextOption with no base chosen must stay on Base.
            productButton("Pizza").fire();
            catalogue.nextOption();
        });
        item("TOMATE\n1,00 €"); // the base's minimum holds the next group back
        fx(() -> {
            item("TOMATE\n1,00 €").fire();
            catalogue.nextOption();
            item("CHOIX 1\n0,50 €").fire();
            // Returns to Base by its group button, then picks Creme while Tomate fills the one
            // place.
            button(catalogue.list_goptions, "Base").fire();
            item("CREME\n1,50 €").fire();
        });
        assertEquals("-Choix 1+0,50 € -Creme ", text(catalogue.options_product), "the full base gives up its own option, and its free place");
        assertTrue(!((Label) item("TOMATE\n1,00 €").getProperties().get("label")).getStyleClass().contains("text-white"), "the option given up shows as not chosen");
        // Each step must bring the next group's button onto the shown page of list_goptions, or
        // button throws.
        for (int i = 1; i <= 20; i++) {
            fx(() -> catalogue.nextOption());
            button(catalogue.list_goptions, "Groupe " + String.format("%02d", i)); // the group's page is shown
        }
        // Past the last group, the pizza goes into the basket as one line.
        fx(() -> catalogue.nextOption());
        assertEquals(1, AppLocal.ticketBorne.getLinesCount());
    }

    @Test
    void aBasketLineOpensItsDetailToChangeIt() throws Exception {
        fx(this::composeCheeseBurger);
        fx(() -> {
            productButton("Cola").fire();
            // The second basket button opens the Cola line's detail.
            buttons(catalogue.button_products_panier).get(1).fire();
        });
        assertTrue(scene().getRoot().lookupAll(".label").stream().noneMatch(label -> text(label).contains("Cornichons")), "the Cola's detail shows none of the burger's choices");
        // Removes the Cola line shown, leaving only the burger.
        fx(() -> catalogue.removeLine());
        fx(() -> buttons(catalogue.button_products_panier).get(0).fire());
        assertSame(catalogue.detail_line_pane, catalogue.pane_detail_product.getChildren().get(0));
        assertEquals(5, catalogue.detail_line.getChildren().size(), "the ingredients and the sauces, each with its title");
        // Quantity 2 doubles 9,20 € to 18,40 €.
        fx(() -> catalogue.increaseQtt());
        assertEquals("2", catalogue.qtt.getText());
        assertEquals("18,40 €", text(catalogue.price_product));
        // Back in the catalogue, a new cheese burger is composed with Ketchup only.
        fx(() -> {
            catalogue.returnToCatalog();
            productButton("Cheese burger").fire();
            catalogue.nextOption();
            item("KETCHUP\n0,50 €").fire();
        });
        assertEquals("8,50 €", text(catalogue.price_product), "the new product's price, not times the quantity of the line shown before");
        fx(() -> catalogue.nextOption());
        assertEquals(2, AppLocal.ticketBorne.getLinesCount(), "the new product is a line of its own");
        // Removes the new burger and reopens the first line, still at quantity 2.
        fx(() -> {
            buttons(catalogue.button_products_panier).get(1).fire();
            catalogue.removeLine();
            buttons(catalogue.button_products_panier).get(0).fire();
        });
        // Two decreases from 2 stop at 1, so the quantity does not go below one.
        fx(() -> catalogue.decreaseQtt());
        fx(() -> catalogue.decreaseQtt());
        assertEquals("1", catalogue.qtt.getText());

        // Reopens the line's options, adds Mayonnaise, then cancels the change.
        fx(() -> {
            catalogue.showUpdate();
            catalogue.nextOption();
            item("MAYONNAISE\n0,50 €").fire();
            catalogue.cancelLine();
        });
        assertEquals("Ketchup, Barbecue", AppLocal.ticketBorne.getLine(0).getSupplement(), "a cancelled change leaves the line as it was");
        // Deselecting Barbecue and confirming saves the change and returns to the line's detail.
        fx(() -> {
            catalogue.showUpdate();
            catalogue.nextOption();
            item("BARBECUE\n0,70 €").fire();
            catalogue.nextOption();
        });
        assertSame(catalogue.detail_line_pane, catalogue.pane_detail_product.getChildren().get(0));
        assertEquals("Ketchup", AppLocal.ticketBorne.getLine(0).getSupplement());
        // After Terminer the price is 8.5, the base price with only the free Ketchup.
        fx(() -> catalogue.Terminer());
        assertEquals(8.5, AppLocal.ticketBorne.getLine(0).getPriceProduct(), 1e-9);
        assertSame(catalogue.catalog_pane, catalogue.main_pane.getChildren().get(0));

        // Removing the last line empties the basket.
        fx(() -> {
            buttons(catalogue.button_products_panier).get(0).fire();
            catalogue.removeLine();
        });
        assertEquals(0, AppLocal.ticketBorne.getLinesCount());
    }

    @Test
    void orderingOffersTheAdditionalSalesBeforeTheSummary() throws Exception {
        // Kept to check that Retour from the summary restores this same scene.
        Scene catalogScene = scene();
        fx(() -> {
            productButton("Cola").fire();
            // With no additional_sale product, nextStep goes straight to the summary.
            catalogue.nextStep();
        });
        assertTrue(scene().getRoot().lookupAll(".label").stream().anyMatch(label -> text(label).equals("Récapitulatif de ma commande")));
        fx(() -> button(scene().getRoot(), "Retour").fire());
        assertSame(catalogScene, scene());

        // One additional_sale product makes nextStep show the additional-sales pane first.
        product("Glace", 3.0, ", additional_sale", ", 1");
        fx(() -> catalogue.nextStep());
        assertSame(catalogue.additionnal_pane, catalogue.main_pane.getChildren().get(0));
        // The pane's first entry; its add button is kept under the entry's "button" property.
        GridPane glace = (GridPane) ((GridPane) catalogue.list_additional.getChildren().get(0)).getChildren().get(0);
        fx(() -> ((Button) glace.getProperties().get("button")).fire());
        // "+" raises the added Glace line to quantity 2.
        fx(() -> button(glace, "+").fire());
        assertEquals("Glace", AppLocal.ticketBorne.getLine(1).getNameProduct());
        assertEquals(2.0, AppLocal.ticketBorne.getLine(1).getMultiply());
        // valider continues to the summary, which lists Glace with its quantity.
        fx(() -> catalogue.valider());
        assertTrue(scene().getRoot().lookupAll(".label").stream().anyMatch(label -> text(label).startsWith("Glace  X2")));
    }

    @Test
    void theSummarySendsTheOrderToTheKitchenAndStartsANewOne() throws Exception {
        // The order is kept to look up its kitchen ticket afterwards, and to check that a new
        // order replaces it.
        TicketInfo order = AppLocal.ticketBorne;
        fx(() -> {
            productButton("Cola").fire();
            catalogue.validOrder();
            button(scene().getRoot(), "Valider ma commande").fire();
        });
        // The kitchen ticket is stored as pending, with the Cola as its line.
        assertEquals("pending", column("SELECT STATUS FROM TICKETS_KITCHEN WHERE ID_TICKET = '" + order.getId() + "'"));
        assertEquals("Cola", column("SELECT PRODUCT FROM LINES_KITCHEN"));
        assertNotSame(order, AppLocal.ticketBorne);
        assertEquals(0, AppLocal.ticketBorne.getLinesCount());
        assertTrue(scene().getRoot().lookupAll(".label").stream().anyMatch(label -> text(label).equals("Nos catégories")));
    }

    @Test
    void cancellingTheOrderAsksFirst() throws Exception {
        Scene catalogScene = scene();
        fx(() -> {
            productButton("Cola").fire();
            catalogue.cancelOrder();
            // Declining keeps both the scene and the line.
            button(scene().getRoot(), "Non, continuer").fire();
        });
        assertSame(catalogScene, scene());
        assertEquals(1, AppLocal.ticketBorne.getLinesCount());
        fx(() -> {
            catalogue.cancelOrder();
            // Confirming empties the order and leaves the catalogue screen.
            button(scene().getRoot(), "Oui, annuler").fire();
        });
        assertEquals(0, AppLocal.ticketBorne.getLinesCount());
        assertNotSame(catalogScene, scene());
    }

    @Test
    void theCategoryListScrollsWhenDraggedAndCentersTheClickedCategory() throws Exception {
        // Ten more categories make twelve, enough that the list must scroll.
        for (int i = 3; i <= 12; i++) {
            exec("INSERT INTO CATEGORIES (NAME, order_category) VALUES ('Categorie " + i + "', " + i + ")");
        }
        fx(() -> catalogue = app.showCatalogue());
        // The list's bottom edge meets the main pane's bottom edge, within 2 px.
        assertEquals(catalogue.main_pane.localToScene(catalogue.main_pane.getBoundsInLocal()).getMaxY(),
                catalogue.listCategories.localToScene(catalogue.listCategories.getBoundsInLocal()).getMaxY(), 2, "the list takes the catalogue's whole height");
        Object first = catalogue.listCategories.getItems().get(0);
        double top = place(first);
        // Dragging 200 px up moves the cell by the same amount and opens nothing.
        pointer(first, -200);
        assertEquals(top - 200, place(first), 1, "dragged 200 px up, the list follows the drag");
        assertEquals("", catalogue.name_category.getText(), "a drag opens no category");

        Object last = catalogue.listCategories.getItems().get(11);
        // Scrolls the last category into view before clicking it.
        fx(() -> catalogue.listCategories.scrollTo(11));
        double bottom = place(last);
        // A click with no drag opens Categorie 12 and moves it from index 11 to index 10, with
        // Burgers ending at index 11.
        pointer(last, 0);
        assertEquals("Categorie 12", catalogue.name_category.getText());
        assertEquals(10, catalogue.listCategories.getItems().indexOf(last), "the clicked category comes towards the middle");
        assertEquals("Burgers", ((CatalogCatagory) catalogue.listCategories.getItems().get(11)).getCategory().getName());
        assertTrue(place(last) < bottom, "the clicked category moves up from the edge");
    }
}
