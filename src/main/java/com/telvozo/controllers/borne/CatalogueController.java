/*
 * Runs a JavaFX ordering screen: a customer picks a category, a product and then its ingredient,
 * option and plat choices, which become a TicketLineInfo in the shared AppLocal.ticketBorne before
 * extra products and a summary scene. initialize must run first, as it creates every map and list
 * and fetches the DAO beans. The choose* handlers fill listChoiceIngredient, listChoiceSupplement
 * and listProducts. nextOption walks the group tabs in allGroupe order, checks option minimums and
 * maximums, then adds a line or, when update is set, rewrites currentLine. Each ticket change is
 * followed by loadPanier, which rebuilds the cart buttons and total.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomCatalogCategories;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import javax.swing.JFrame;

import org.apache.commons.io.FileUtils;

public class CatalogueController {

    /**
     * Root of the screen. showCatalog, showGridOption, showDetailLine and showAdditionnals each
     * clear it and add a single child, which is how the screen switches between catalog, product
     * choice, line detail and extra products.
     */
    @FXML
    GridPane main_pane;
    @FXML
    Label label_type_order;
    @FXML
    Label label_total_order;
    @FXML
    ListView listCategories;
    @FXML
    FlowPane button_products;
    /**
     * Product-level view. It holds the name and price header above pane_detail_product, which
     * shows options_pane while choices are made and detail_line_pane while an existing ticket line
     * is shown.
     */
    @FXML
    GridPane pane_order;
    @FXML
    GridPane pane_detail_product;
    @FXML
    GridPane options_pane;
    @FXML
    GridPane catalog_pane;
    @FXML
    GridPane detail_line_pane;
    @FXML
    GridPane pane_grid_option;
    @FXML
    GridPane additionnal_pane;
    @FXML
    FlowPane button_additional;
    @FXML
    Label qtt;
    /**
     * loadIngredientsLine, loadSupplementLine and loadPlatLine fill this with a header label per
     * section, each followed by read-only buttons for what the line holds.
     */
    @FXML
    FlowPane detail_line;
    @FXML
    ImageView pic;
    @FXML
    ImageView pic_additional;
    @FXML
    ImageView pic_product;
    @FXML
    Label name_line_product;
    @FXML
    ImageView pic_line;
    @FXML
    Label name_product;
    @FXML
    GridPane pane_name_product;
    @FXML
    FlowPane button_products_panier;
    @FXML
    GridPane pane_line;
    @FXML
    GridPane info_product;
    @FXML
    GridPane center_pane;
    @FXML
    Label price_product;
    @FXML
    Label options_product;
    @FXML
    GridPane first_pane;
    @FXML
    GridPane pane_info_order;
    @FXML
    Label title_dessert;
    @FXML
    Button btn_delete;
    @FXML
    Button btn_finish;
    @FXML
    Button btn_update;
    @FXML
    Button btn_cancel;
    @FXML
    Button btn_cancel_option;
    @FXML
    Button btn_retour;
    @FXML
    ScrollPane scroll_products_panier;
    @FXML
    ScrollPane scroll_detail_line;
    @FXML
    GridPane first_page_product;
    @FXML
    GridPane first_page_catalog;
    @FXML
    Label label_recette;
    /**
     * Receives list_products alone when the products fit on one page, or between
     * pane_preview_product and pane_next_products when there are several pages.
     */
    @FXML
    GridPane pane_scroll_product;
    @FXML
    GridPane list_products;
    @FXML
    Button btn_products_previous;
    @FXML
    Button btn_products_next;
    @FXML
    GridPane pane_preview_product;
    @FXML
    GridPane pane_next_products;
    /**
     * Plays the same role as pane_scroll_product, but for the item buttons of the open ingredient,
     * option or plat tab; showItems fills it.
     */
    @FXML
    GridPane pane_items_option;
    @FXML
    GridPane pane_previous_item;
    @FXML
    GridPane list_items;
    @FXML
    GridPane pane_next_item;
    @FXML
    Button btn_item_previous;
    @FXML
    Button btn_item_next;
    @FXML
    GridPane pane_groupe_option;
    @FXML
    GridPane pic_catalog_pane;
    @FXML
    GridPane catalog_left_pane;
    @FXML
    Label label_pic;
    @FXML
    GridPane catalog_right_pane;
    @FXML
    Label name_category;
    @FXML
    GridPane pane_back;
    @FXML
    GridPane second_pane_back;
    @FXML
    GridPane pic_additionnal_pane;
    @FXML
    GridPane scroll_additional;
    @FXML
    GridPane pane_preview_additional;
    @FXML
    GridPane list_additional;
    @FXML
    GridPane pane_next_additional;
    @FXML
    Button btn_additional_next;
    @FXML
    Button btn_additional_previous;
    @FXML
    GridPane pane_previous_goption;
    @FXML
    Button btn_goption_previous;
    @FXML
    GridPane list_goptions;
    /**
     * Holds the bar of group tabs. The arrow panes sit on each side only when loadAll finds more
     * than one page of tabs.
     */
    @FXML
    GridPane pane_groupe_option_1;
    @FXML
    GridPane pane_next_goption;
    @FXML
    Button btn_goption_next;
    /**
     * Displayed height of the logo after setImageLogo fits it to width. It stays 0 when no logo
     * image loads, and getNewPosition adds it to the category position.
     */
    private double height_header;
    /**
     * Kind of the first group tab for the product being chosen: "ingredients", "options" or
     * "plats". loadAll picks it in that priority and loadFirst opens it.
     */
    private String firstElement;
    private JRootApp m_App;
    private Scene scene;
    /**
     * Products shown in the grid at start-up, before any category is clicked; loaded once in
     * initialize.
     */
    private List<ProductInfoExt> momentProducts;
    /**
     * Running sum of the preferred heights that the load*Line methods add to detail_line.
     * showDetailLine compares it with 72% of pane_line's height to choose a narrower width when
     * the content overflows.
     */
    private double heightDetailLineReal;
    /**
     * Ticket line shown in the detail pane or being edited, and null while a new product is
     * composed. When it is set, getProductPrice multiplies by its quantity. Terminer, increaseQtt
     * and decreaseQtt need it to be non-null.
     */
    private TicketLineInfo currentLine;
    private List<CatalogCatagory> listItemsCategories;
    private ObservableList observableListCategories;
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    private List<CategoryInfo> categories;
    /**
     * Maps each page index of the tab bar to the kind of group in that page's first slot.
     * nextPageGroupe and lastPageGroupe pass the kind to loadFirst.
     */
    private HashMap<Integer, String> firstElementOfPage;
    /**
     * Maps each page index to the option group in that page's first slot, only for pages that
     * start with an option group. Used by loadFirst and isFirst_GOptions.
     */
    private HashMap<Integer, SupplementProduct> firstGOptions;
    /**
     * Maps a global tab index, counted across the tabs of all pages, to the option group of that
     * tab. nextOption looks up the group both to validate it and to open it.
     */
    private HashMap<Integer, SupplementProduct> groupeOption;
    /**
     * Maps a global tab index to the plat of that tab; nextOption reads it when the next tab is a
     * plat.
     */
    private HashMap<Integer, CarteOrderInfo> groupePlat;
    /**
     * Maps each page index to the plat in that page's first slot, mirroring firstGOptions.
     */
    private HashMap<Integer, CarteOrderInfo> firstPlat;
    /**
     * Maps an option group id to its tab button, so loadItemOption can highlight the tab and
     * deselectBtnOption can reset all of them.
     */
    private HashMap<Integer, Button> goButtons;
    /**
     * Maps a plat id to its tab button, used the same way as goButtons.
     */
    private HashMap<Integer, Button> platButtons;
    /**
     * Maps a global tab index to the tab's kind string. nextOption uses it with indexAllG to
     * decide which loader opens the next tab.
     */
    private HashMap<Integer, String> allGroupe;
    /**
     * Global index of the open tab. Tab clicks, page turns and nextOption set it, and loadAll
     * resets it to 0.
     */
    private int indexAllG;
    /**
     * Tab button for the ingredients group. loadAll creates it only when the product has
     * ingredients; selectButton and deselectButton accept null.
     */
    private Button btnGIngredient;
    /**
     * Product being composed or, after showDetailLine, the product of the shown line. It is reset
     * to null once a line is added or the choice is cancelled. When it is set, getProductPrice and
     * Terminer use its sell price as the base.
     */
    private ProductInfoExt productCurrent;
    /**
     * Extra products the customer has selected on the additional screen, each backed by a ticket
     * line tagged with its id_dessert.
     */
    private List<ProductInfoExt> listChoiceAdditionnals;
    private List<ProductInfoExt> itemsAdditionnals;
    /**
     * Options chosen for the product being composed; each entry records its group id, price and
     * free units. loadPanier replaces it with a new list, so lists handed to a ticket line are not
     * changed afterwards.
     */
    private List<OptionItemOrder> listChoiceSupplement;
    /**
     * Free option slots still available for the product. It starts at the product's option_free,
     * drops by one when a paid item of a free_able group is taken at price 0, and rises again when
     * such an item is removed.
     */
    private int optionFree;
    /**
     * Maps an option item id to its button for selected items, so chooseOption can restyle an item
     * it drops automatically when a group is full.
     */
    private HashMap<Integer, Button> buttonOptions;
    /**
     * Ingredients the customer toggled; while one is selected, its button reads "Sans" plus the
     * name.
     */
    private List<ItemOrderInfo> listChoiceIngredient;
    /**
     * Option groups of the current product, reloaded from DataLogicSales by chooseProduct and
     * showDetailLine.
     */
    private List<SupplementProduct> options;
    /**
     * Plat groups of the current product, loaded together with the option groups.
     */
    private List<CarteOrderInfo> plats;
    /**
     * Items chosen inside plat groups. Each ProductTicket carries the plat id and index_carte, so
     * existItem and printName can tell entries for the same item apart.
     */
    private List<ProductTicket> listProducts;
    /**
     * Ingredients of the current product, offered under the ingredients tab.
     */
    private List<SupplementItemInfo> ingredients;
    /**
     * Category whose products are shown. showCatalog writes its name back into name_category, or
     * an empty name while it is null.
     */
    private CategoryInfo currentCategory;
    /**
     * Index of the visible page of group tabs.
     */
    private int pageGO;
    /**
     * Counter that loadAll uses to give each tab its global index.
     */
    private int indexGroupe;
    private int indexHelp;
    /**
     * Number of tabs per page. nextOption also uses it to detect the last tab on a page, and the
     * page methods use it to compute the first global index of a page.
     */
    private int rowSupported;
    private int indexPane;
    private int numberPage;
    private Timer timer;
    private TimerTask task;
    private List<PhotoDispaly> listPhoto;
    private int x;
    /**
     * Size at which SetImageSize loads its pictures: 15% of the screen height by the full screen
     * width.
     */
    private double heightPub;
    private double widthPub;
    /**
     * True while an existing line is viewed or edited. It makes nextOption call validateUpdate
     * instead of addProduct_Options, and makes cancelLine restore the line instead of returning to
     * the catalog.
     */
    private boolean update;
    private FilerUtils m_FilerUtils = null;
    private static final int SCALE_FACTOR = 6;
    /**
     * Property key under which each tab button stores its global tab index.
     */
    private final String DATA_KEY_INDEX = "KEY_INDEX";
    /**
     * Brand colour as a CSS hex string, pasted into the inline styles of most buttons and panes.
     * color_light_hex is the lighter shade used behind the option summary.
     */
    private String color_hex;
    private String color_light_hex;
    private Color color_light;
    /**
     * Picture caches keyed by id: refOptions by option item id, refProducts and refAddtionals by
     * product id, refPlats by plat item product id, refGOptions by option group id. A
     * SoftReference lets the JVM free a picture under memory pressure; get() then returns null and
     * the add* methods read the file again.
     */
    private HashMap<Integer, SoftReference> refOptions;
    private HashMap<Integer, SoftReference> refProducts;
    private HashMap<Integer, SoftReference> refPlats;
    private HashMap<Integer, SoftReference> refGOptions;
    private HashMap<Integer, SoftReference> refAddtionals;
    private Label labelText;
    /**
     * Heights of the pictures just laid out in one batch. The add* methods append to these lists,
     * and callers take the tallest with grand_height so every button in the batch gets the same
     * height. Each list is cleared before a new batch.
     */
    private List<Double> image_heights;
    private List<Double> image_goption_heights;
    private List<Double> image_products_height;
    private List<Double> image_additionnal_height;
    private List<Double> image_plats_height;
    /**
     * Buttons of the current option or plat tab, rebuilt by loadItemOption and loadItemPlat.
     */
    private List<Button> buttonItems;
    private List<Button> buttonPlats;
    /**
     * Number of tab pages; panesGO holds their GridPanes, both built by loadAll.
     */
    private int numberPageGO;
    private GridPane[] panesGO;
    /**
     * Pages of the product grid. buttons_products holds every product button in order, and
     * page_product is the visible page.
     */
    private GridPane[] pane_products;
    private List<Button> buttons_products;
    private int number_pages_products;
    private int page_product;
    /**
     * Pages of the item grid built by showItems, with the visible page in page_item.
     */
    private GridPane[] pane_items;
    private int number_page_item;
    private int page_item;
    /**
     * Pages of the extra-product grid, built by showAdditionnal from the cards in
     * paneAdditionnals.
     */
    private GridPane[] pane_additionnals;
    private int number_page_additionnal;
    private int page_additionnal;
    private List<GridPane> paneAdditionnals;

    /**
     * Must run once, after FXML injection and before any handler fires, since every map, list and
     * DAO used elsewhere is created here. The order matters: setDlItems links the two DAOs before
     * the first query, setImageLogo sets height_header before getNewPosition reads it, and
     * categories are fetched before loadCategories. If an arrow picture is absent, getResource
     * returns null and the chain throws.
     */
    public void initialize(JRootApp app, Scene scene) throws BasicException, URISyntaxException {
        // Arrow pictures are decoded at a fixed 40x30, without keeping the ratio and without
        // smoothing. Each Image is shared by several buttons, each through its own ImageView.
        Image imageNext
                = new Image(getClass().getResource("/com/telvozo/images/btn_next.png").toURI().toString(), 40, 30, false, false);
        Image imagePrevious
                = new Image(getClass().getResource("/com/telvozo/images/btn_previous.png").toURI().toString(), 40, 30, false, false);
        Image imageRight
                = new Image(getClass().getResource("/com/telvozo/images/btn_right.png").toURI().toString(), 40, 30, false, false);
        Image imageLeft
                = new Image(getClass().getResource("/com/telvozo/images/btn_left.png").toURI().toString(), 40, 30, false, false);
        btn_products_next.setGraphic(new ImageView(imageNext));
        btn_products_previous.setGraphic(new ImageView(imagePrevious));
        btn_item_previous.setGraphic(new ImageView(imagePrevious));
        btn_item_next.setGraphic(new ImageView(imageNext));
        btn_additional_previous.setGraphic(new ImageView(imagePrevious));
        btn_additional_next.setGraphic(new ImageView(imageNext));
        btn_goption_previous.setGraphic(new ImageView(imageLeft));
        btn_goption_next.setGraphic(new ImageView(imageRight));

        m_App = app;
        buttons_products = new ArrayList<>();
        refOptions = new HashMap<>();
        refProducts = new HashMap<>();
        refPlats = new HashMap<>();
        refGOptions = new HashMap<>();
        refAddtionals = new HashMap<>();
        image_heights = new ArrayList<>();
        image_plats_height = new ArrayList<>();
        image_goption_heights = new ArrayList<>();
        image_products_height = new ArrayList<>();
        image_additionnal_height = new ArrayList<>();
        buttonItems = new ArrayList<>();
        buttonPlats = new ArrayList<>();
        paneAdditionnals = new ArrayList<>();
        // Converts the configured AppLocal colours once; all inline styles below and in later
        // builders reuse these strings.
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        color_light_hex = ColorUtils.getColor(AppLocal.color_light_borne);
        catalog_pane.setVgap(0);
        catalog_pane.setHgap(0);
        catalog_pane.setAlignment(Pos.TOP_CENTER);
        pic_additionnal_pane.setStyle("-fx-background-color: " + color_hex + ";");
        label_pic.setStyle("-fx-background-color: " + color_hex + ";");
        second_pane_back.setStyle("-fx-background-color: " + color_hex + ";");
        btn_products_next.setStyle("-fx-background-color: " + color_hex + ";");
        btn_products_previous.setStyle("-fx-background-color: " + color_hex + ";");
        btn_item_next.setStyle("-fx-background-color: " + color_hex + ";");
        btn_item_previous.setStyle("-fx-background-color: " + color_hex + ";");
        btn_additional_next.setStyle("-fx-background-color: " + color_hex + ";");
        btn_additional_previous.setStyle("-fx-background-color: " + color_hex + ";");
        btn_goption_next.setStyle("-fx-background-color: " + color_hex + ";");
        btn_goption_previous.setStyle("-fx-background-color: " + color_hex + ";");
        pane_info_order.setStyle("-fx-background-color: " + color_hex + ";");
        label_recette.setStyle("-fx-background-color: " + color_hex + ";");
        name_product.setStyle("-fx-background-color: " + color_hex + ";");
        pane_name_product.setStyle("-fx-background-color: " + color_hex + ";");
        price_product.setStyle("-fx-text-fill: " + color_hex + ";");
        options_product.setStyle("-fx-text-fill: white ; -fx-background-color: " + color_light_hex + ";");
        options_product.setWrapText(true);
        btn_delete.setStyle("-fx-border-color: " + color_hex + "; -fx-text-fill: " + color_hex + ";");
        btn_update.setStyle("-fx-border-color: " + color_hex + "; -fx-text-fill: " + color_hex + ";");
        btn_cancel.setStyle("-fx-border-color: " + color_hex + "; -fx-text-fill: " + color_hex + ";");
        btn_cancel_option.setStyle("-fx-border-color: " + color_hex + "; -fx-text-fill: " + color_hex + ";");
        btn_retour.setStyle("-fx-border-color: " + color_hex + "; -fx-text-fill: " + color_hex + ";");
        scroll_products_panier.setStyle("-fx-border-color: " + color_hex + ";");
        firstGOptions = new HashMap<>();
        groupeOption = new HashMap<>();
        groupePlat = new HashMap<>();
        firstElementOfPage = new HashMap<>();
        firstPlat = new HashMap<>();
        goButtons = new HashMap<>();
        allGroupe = new HashMap<>();
        platButtons = new HashMap<>();

        m_FilerUtils = FilerUtils.getInstance();
        // Used only by SetImageSize as the load size of its pictures.
        heightPub = AppVarUtils.getScreenDimension().getHeight() * 0.15;
        widthPub = AppVarUtils.getScreenDimension().getWidth();
        this.scene = scene;
        // Both DAOs are looked up by class name in the application's bean registry and cast.
        // dlSales then receives dlItems so its queries can use it.
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlItems
                = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        dlSales.setDlItems(dlItems);
        buttonOptions = new HashMap<>();
        momentProducts = dlSales.getMomentProducts();
        setImageLogo();
        showCatalog();
        // No product is being composed at start-up; getProductPrice relies on this field or on
        // currentLine to pick its base price.
        productCurrent = null;
        observableListCategories = FXCollections.observableArrayList();
        listItemsCategories = new ArrayList<>();
        listChoiceSupplement = new ArrayList<>();
        listChoiceIngredient = new ArrayList<>();
        listChoiceAdditionnals = new ArrayList<>();
        itemsAdditionnals = new ArrayList<>();
        categories = dlSales.getRootCategories();
        // Published through AppLocal: the logo height plus 30% of the screen height. Example: on a
        // 1080x1920 screen with a 2:1 logo, 75.6 + 576 = 651.6.
        AppLocal.new_position_category = getNewPosition();

        listCategories.setCellFactory(l -> new CustomCatalogCategories(listCategories.getItems()));
        loadCategories();
        loadInfoOrder();
        // The grid starts with the moment products while no category is highlighted, and
        // name_category stays empty because currentCategory is still null.
        loadMomentProduct();
    }

    //Load categories
    public void loadCategories() {
        if (listCategories.getItems().isEmpty()) {
            listCategories.getItems().clear();
        }
        if (!listItemsCategories.isEmpty()) {
            listItemsCategories.clear();
        }
        if (!observableListCategories.isEmpty()) {
            observableListCategories.clear();
        }
        // index is the category's position in the list and is handed to each CatalogCatagory.
        int index = 0;
        // Forgets the previous category, so showCatalog shows no name until one is picked again.
        currentCategory = null;
        for (CategoryInfo category : categories) {
            CatalogCatagory componentLine = new CatalogCatagory(category, index);
            // A tap opens the category only when the release handler left click_list_category
            // true. A press that became a scroll of the list therefore does not switch categories.
            componentLine.getButton().setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    if (AppLocal.click_list_category) {
                        try {
                            // Clears the highlight of every category cell before drawing the
                            // brand-coloured border on the tapped one.
                            deselectAllCategories();
                            componentLine.getButton().setStyle("-fx-background-color: #ffffff; -fx-text-fill: #000000; "
                                    + "-fx-border-width: 2; -fx-border-color: "
                                    + color_hex + " " + color_hex + " " + color_hex + " " + color_hex + ";");
                            // Loads the category's products; both gesture flags are reset
                            // afterwards so the next press starts clean.
                            loadProductOfCategory(componentLine.getCategory());
                            AppLocal.event_drag = false;
                            AppLocal.event_action = false;
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }
                }
            });
            // Marks that the button fired; the release handler combines this flag with
            // AppLocal.event_drag.
            componentLine.getButton().setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    AppLocal.event_action = true;
                }
            });
            componentLine.getButton().setOnMouseReleased(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    // an action combined with a drag is a scroll of the list, not a click
                    if (AppLocal.event_action && AppLocal.event_drag) {
                        AppLocal.click_list_category = false;
                    } else {
                        AppLocal.click_list_category = true;
                    }
                    // Both flags are reset on every release, whatever the outcome.
                    AppLocal.event_drag = false;
                    AppLocal.event_action = false;
                }
            });
            listItemsCategories.add(componentLine);
            index++;
        }

        // Replaces the observable list's contents in one step, then makes it the ListView's items.
        observableListCategories.setAll(listItemsCategories);
        listCategories.setItems(observableListCategories);
    }

    /**
     * Remembers the category for showCatalog, shows its name, and replaces the grid with the
     * products DataLogicSales returns for its id.
     */
    public void loadProductOfCategory(CategoryInfo category) throws BasicException {
        currentCategory = category;
        name_category.setText(category.getName());
        List<ProductInfoExt> products = dlSales.getProductCatalog(category.getID());
        loadProducts(products);
    }

    /**
     * Rebuilds the product grid: one button per product, two columns, and as many rows per page as
     * fit in 60% of the screen height. Buttons start 300 high. Once pictures load, every button
     * takes the tallest picture divided by 0.75, because the picture area is 75% of a button.
     * Example: a 240 picture gives 320-high buttons, round(1152 / 320) = 4 rows on a 1920 screen,
     * and 19 products fill ceil(19 / 8) = 3 pages.
     */
    public void loadProducts(List<ProductInfoExt> products) throws BasicException {
        buttons_products.clear();
        // Products take 75% of the screen width, split between the columns with 10 px taken off
        // each. Example: 1080 wide gives 395 px buttons.
        double widthBtn = AppVarUtils.getScreenDimension().getWidth() * 0.75;
        int numberColumn = 2;
        // addImageProduct appends each picture's height here, so the list must start empty for
        // this batch.
        image_products_height.clear();
        for (ProductInfoExt product : products) {
            Button btnProduct = new Button();
            btnProduct.setPrefWidth((widthBtn / numberColumn) - 10);
            btnProduct.setPrefHeight(300);
            btnProduct.setStyle("-fx-background-color: #ffffff;");
            try {
                // A picture failure is logged and leaves the button with only its white
                // background.
                addImageProduct(btnProduct, product);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
            btnProduct.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    try {
                        // Tapping a product starts its choice flow; errors are logged so the
                        // handler never throws into JavaFX.
                        chooseProduct(product);
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });
            buttons_products.add(btnProduct);

        }
        double height_button = 300;
        // With no picture at all, the default height of 300 is kept.
        if (image_products_height.size() > 0) {
            height_button = grand_height(image_products_height) / 0.75;
            for (Button buttonItem : buttons_products) {
                buttonItem.setPrefHeight(height_button);
            }

        }
        double height_products = getHeight_Product();
        // Rounded to the nearest whole row, so a page can hold one row more than strictly fits;
        // for example, 3.6 becomes 4.
        double max_lines = (int) Math.round(height_products / height_button);
        number_pages_products = (int) Math.ceil((double) buttons_products.size() / (max_lines * numberColumn));
        pane_products = new GridPane[number_pages_products];
        for (int i = 0; i < number_pages_products; i++) {
            pane_products[i] = new GridPane();
            pane_products[i].setVgap(2);
            pane_products[i].setHgap(2);
            pane_products[i].setAlignment(Pos.CENTER);
            pane_products[i].getStyleClass().add("bg-white");
        }
        int index_product = 0;
        int column_product = 0;
        int row_product = 0;
        // Fills left to right, then top to bottom, and moves to a new page once the last column of
        // the last row is used. With 2 columns and 4 rows, the ninth button opens page 1.
        for (Button buttonItem : buttons_products) {
            pane_products[index_product].add(buttonItem, column_product, row_product);
            if (column_product < (numberColumn - 1)) {
                column_product++;
            } else if (row_product < max_lines - 1) {
                row_product++;
                column_product = 0;
            } else {
                index_product++;
                row_product = 0;
                column_product = 0;
            }
        }
        // Both holders are emptied before refilling, since a node can sit in only one parent. With
        // no products nothing is added back, and the grid stays empty.
        pane_scroll_product.getChildren().clear();
        list_products.getChildren().clear();
        if (number_pages_products > 0) {
            page_product = 0;
            list_products.add(pane_products[page_product], 0, 0);
            // A single page needs no arrows. With more pages, the previous arrow stays hidden on
            // page 0 and only the next arrow is placed.
            if (number_pages_products <= 1) {
                pane_scroll_product.add(list_products, 0, 0);
            } else {
                pane_preview_product.getChildren().clear();
                pane_next_products.getChildren().clear();
                pane_next_products.add(btn_products_next, 0, 0);
                pane_scroll_product.add(pane_preview_product, 0, 0);
                pane_scroll_product.add(list_products, 0, 1);
                pane_scroll_product.add(pane_next_products, 0, 2);
            }
        }
    }

    //choose product
    public void chooseProduct(ProductInfoExt product) throws BasicException, URISyntaxException {
        // Starting a new product leaves edit mode and drops any line being viewed, so
        // getProductPrice uses the product price at quantity 1.
        update = false;
        currentLine = null;
        productCurrent = product;
        // Fresh lists, so nothing chosen for an earlier product carries over.
        listChoiceSupplement = new ArrayList<>();
        listChoiceIngredient = new ArrayList<>();
        buttonOptions = new HashMap<>();
        listProducts = new ArrayList<>();
        // All three groups are queried for each product; their sizes decide between adding the
        // product at once and opening the choice screen.
        ingredients
                = dlSales.getIngredientsByProductsPop(product.getID());
        options = dlSales.getSupplementsByProduct(product.getID());
        plats = dlSales.getCartesByItem(product.getID());
        optionFree = product.getOption_free();
        // A product with no ingredient, option or plat goes straight into the ticket. If
        // existProduct finds a line with the same product and the same empty choices, its quantity
        // grows by one; otherwise a new line is added at the sell price.
        if (ingredients.size() <= 0 && options.size() <= 0 && plats.size() <= 0) {
            int index = existProduct();
            if (index == -1) {
                addTicketLine(product, product.getM_dPriceSell(),
                        listChoiceSupplement, listChoiceIngredient, listProducts, false);
            } else {
                AppLocal.ticketBorne.getLine(index).setMultiply(AppLocal.ticketBorne.getLine(index).getMultiply() + 1);
            }
            // Rebuilds the cart, which also swaps in fresh choice lists so the ones just stored in
            // the line are not touched again.
            loadPanier();
        } else {
            showNameProduct(productCurrent);
            // Otherwise the header shows the name and price, and the group tabs are built.
            showGridOption();
        }
    }

    /**
     * Header text: the ticket's order type and its printed total; later, loadPanier refreshes only
     * the total.
     */
    public void loadInfoOrder() {
        label_type_order.setText("Ma commande  : " + AppLocal.ticketBorne.getType());
        label_total_order.setText("Total : " + AppLocal.ticketBorne.printTotal());
    }

    /**
     * Creates a quantity-1 line at the given unit price and appends it to AppLocal.ticketBorne
     * without refreshing the screen, so callers follow with loadPanier. The tax is looked up from
     * the product's tax category, and its rate is stored too. The lists are kept as given, so
     * callers pass lists they will not reuse. Dessert lines get id_dessert set to the product id,
     * which is how indice_line_dessert finds them later.
     */
    private void addTicketLine(ProductInfoExt product, double price,
            List<OptionItemOrder> listChoiceSupplement,
            List<ItemOrderInfo> listChoiceIngredient,
            List<ProductTicket> listProducts, boolean dessert) throws BasicException {
        TaxInfo tax
                = dlSales.getTaxById(product.getTaxCategoryID());
        TicketLineInfo line
                = new TicketLineInfo(product, 1.0, price, tax, listChoiceIngredient,
                listChoiceSupplement, product.isMenu(),tax.getRate(), listProducts, null,null, 0.0,null, false,null,null,null);
        if (dessert) {
            line.setId_dessert(product.getID());
            // The line's picture comes from the cache that was filled for it: refAddtionals for
            // extra products, refProducts for catalog products. A collected reference gives a null
            // picture.
            if (refAddtionals.containsKey(product.getID())) {
                if (refAddtionals.get(product.getID()) != null) {
                    line.setImage_product((Image) refAddtionals.get(product.getID()).get());
                }
            }
        } else {
            if(refProducts.containsKey(product.getID())){
            if (refProducts.get(product.getID()) != null) {
                line.setImage_product((Image) refProducts.get(product.getID()).get());
            }
        }

        }        
        AppLocal.ticketBorne.addLine(line);
    }

    /**
     * Rebuilds the cart strip from every ticket line, one button per line showing name, quantity
     * and value, and refreshes the total. Each button is half the strip's preferred height and a
     * sixth of its width, so two rows of six fit; when the ticket has lines, 30 px of width are
     * held back first. Example: a 900x300 strip gives buttons (870 / 6) - 2 = 143 wide by (300 /
     * 2) - 2 = 148 high.
     */
    private void loadPanier() {
        // Swapping in new lists here means the lists just handed to a ticket line stay with that
        // line only.
        listChoiceSupplement = new ArrayList<>();
        listChoiceIngredient = new ArrayList<>();
        listProducts = new ArrayList<>();
        button_products_panier.getChildren().clear();
        button_products_panier.setVgap(2);
        button_products_panier.setHgap(2);
        double heightLine = button_products_panier.getPrefHeight();
        double widthLine = button_products_panier.getPrefWidth();
        if (AppLocal.ticketBorne.getLinesCount() > 0) {
            widthLine = widthLine - 30;
        }
        for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
            Button btnLine = new Button();
            btnLine.setPrefHeight((heightLine / 2) - 2);
            btnLine.setPrefWidth((widthLine / 6) - 2);
            btnLine.getStyleClass().add("btn_empty");
            btnLine.setStyle("-fx-border-color: " + color_hex + "; -fx-text-fill: " + color_hex + ";");
            btnLine.setWrapText(true);
            btnLine.setText(line.getNameProduct() + "\nX" + line.printMultiply() + "\n" + line.printValue());
            btnLine.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    try {
                        // Tapping a cart button opens that line's detail and edit view.
                        showDetailLine(line);
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });
            button_products_panier.getChildren().add(btnLine);
        }
        label_total_order.setText("Total : " + AppLocal.ticketBorne.printTotal());

    }

    /**
     * Shows one ticket line and enters edit mode. The line's three choice lists are copied into
     * the working fields, so changes made on the choice screen reach the line only through
     * validateUpdate. The product and its groups are reloaded from the database. productCurrent is
     * set, so the displayed price is the product's sell price plus its choices, times the line's
     * quantity.
     */
    public void showDetailLine(TicketLineInfo line) throws BasicException {
        update = true;
        currentLine = line;
        listChoiceIngredient = new ArrayList<>(currentLine.getListIngredients());
        listChoiceSupplement = new ArrayList<>(currentLine.getListSupplements());
        listProducts = new ArrayList<>(currentLine.getListProducts());
        ProductInfoExt produitLine = dlSales.getProductInfoById(line.getProductID());
        productCurrent = produitLine;
        ingredients = dlSales.getIngredientsByProductsPop(produitLine.getID());
        options = dlSales.getSupplementsByProduct(produitLine.getID());
        plats = dlSales.getCartesByItem(produitLine.getID());
        showFirstPaneProduct(produitLine);
        detail_line.getChildren().clear();
        heightDetailLineReal = 0;
        // Threshold for the detail list: 72% of pane_line's preferred height. Example: 600 gives
        // 432; a 40-high header plus five 50-high ingredient buttons sums to 290, so the wider -60
        // layout is used.
        double heightDetail_line = pane_line.getPrefHeight() * 0.8 * 0.9;
        if (line.getListIngredients().size() > 0) {
            loadIngredientsLine(line);
        }
        if (line.getListSupplements().size() > 0) {
            loadSupplementLine(line);

        }
        if (line.getListProducts().size() > 0) {
            loadPlatLine(line);
        }
        // When the content is taller than the threshold, 90 px are taken off instead of 60. The
        // load*Line methods set -90 while building, and this step has the final say.
        if (heightDetailLineReal > heightDetail_line) {
            detail_line.setPrefWidth(detail_line_pane.getPrefWidth() - 90);
        } else {
            detail_line.setPrefWidth(detail_line_pane.getPrefWidth() - 60);
        }
        // Hides the scroll area when the line has no choices at all, and hides the edit button
        // when the product offers no group to edit.
        if (line.getListIngredients().size() <= 0
                && line.getListSupplements().size() <= 0
                && line.getListProducts().size() <= 0) {
            scroll_detail_line.setVisible(false);
        } else {
            scroll_detail_line.setVisible(true);
        }
        if (ingredients.size() <= 0 && options.size() <= 0 && plats.size() <= 0) {
            btn_update.setVisible(false);
        } else {
            btn_update.setVisible(true);
        }
        // Switches the screen to the product view with the detail pane inside it.
        main_pane.getChildren().clear();
        main_pane.add(pane_order, 0, 0);
        pane_detail_product.getChildren().clear();
        pane_detail_product.add(detail_line_pane, 0, 0);
        qtt.setText(line.printMultiply());
    }

    /**
     * Deletes the shown line. removeDessert runs first, while currentLine is still set, to
     * unselect the matching extra product. The line is then removed from the ticket by object, and
     * the cart and catalog are shown again.
     */
    public void removeLine() {
        update = false;
        removeDessert(currentLine);
        AppLocal.ticketBorne.getLines().remove(currentLine);
        currentLine = null;
        loadPanier();
        showCatalog();
    }

    /**
     * Writes a new unit price into currentLine from the working choices: the product's sell price
     * (or the line's product price when productCurrent is null), plus each option price, plus each
     * plat item price. The quantity is not included; the line keeps its own multiply. Example:
     * 8.50 + 1.00 for an option + 0.00 for a free option + 2.00 for a plat item = 11.50.
     */
    public void Terminer() {
        update = false;
        double price = 0;
        if (productCurrent != null) {
            price = productCurrent.getPriceSell();
        } else {
            price = currentLine.getPriceProduct();
        }
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            price += optionItemOrder.getPrice();
        }
        for (ProductTicket item : listProducts) {
            price += item.getPriceProduct();
        }
        currentLine.setPrice(price);
        loadPanier();
        showCatalog();
    }

    /**
     * Changes the line's quantity directly; the shown price is recomputed through getProductPrice,
     * which multiplies by that quantity.
     */
    public void increaseQtt() {
        currentLine.setMultiply(currentLine.getMultiply() + 1);
        price_product.setText(printPrice(getProductPrice()));
        qtt.setText(currentLine.printMultiply());
    }

    /**
     * The quantity never goes below 1; at 1 the tap does nothing.
     */
    public void decreaseQtt() {
        if (currentLine.getMultiply() > 1) {
            currentLine.setMultiply(currentLine.getMultiply() - 1);
            price_product.setText(printPrice(getProductPrice()));
            qtt.setText(currentLine.printMultiply());
        }
    }

    /**
     * Returns to the catalog view, restoring the name of the last category, or an empty name when
     * none is set.
     */
    public void showCatalog() {
        if (currentCategory != null) {
            name_category.setText(currentCategory.getName());
        } else {
            name_category.setText("");
        }
        main_pane.getChildren().clear();
        main_pane.add(catalog_pane, 0, 0);
    }

    /**
     * printName first fills the choice summary from the working lists; then the header gets the
     * product name and current price.
     */
    public void showNameProduct(ProductInfoExt product) {
        printName();
        showFirstPaneProduct(product);
    }

    /**
     * Like showNameProduct, but overwrites the header price with the product's plain sell price,
     * without choices or quantity.
     */
    public void showNameLine(ProductInfoExt produitLine) throws BasicException {
        showFirstPaneProduct(produitLine);
        price_product.setText(produitLine.printPriceSell());
        printName();
    }

    /**
     * loadAll builds the group tabs for ingredients, options and plats and also opens the first
     * tab; then options_pane is shown inside the product view.
     */
    private void showGridOption() throws BasicException, URISyntaxException {
        loadAll(ingredients, options, plats);
        indexPane = 0;
        main_pane.getChildren().clear();
        main_pane.add(pane_order, 0, 0);
        pane_detail_product.getChildren().clear();
        pane_detail_product.add(options_pane, 0, 0);
    }

    /**
     * Toggles one ingredient in listChoiceIngredient and switches its button between the
     * brand-coloured "Sans" look and the plain look, then refreshes the summary label.
     */
    public void chooseIngredient(SupplementItemInfo ingredient, Button btnIngredient) {
        if (existIngredient(ingredient) == -1) {
            listChoiceIngredient.add(new ItemOrderInfo(-1, -1, ingredient.getiD(), ingredient.getName(), null, null, -1,ingredient.getRef_web()));
            btnIngredient.setText("Sans " + ingredient.getName());
            btnIngredient.getStyleClass().remove("cell_borne");
            btnIngredient.getStyleClass().add("text-white");
            btnIngredient.setStyle("-fx-background-color: " + color_hex + ";");

        } else {
            btnIngredient.setText(ingredient.getName());
            btnIngredient.getStyleClass().remove("text-white");
            btnIngredient.getStyleClass().add("cell_borne");
            btnIngredient.setStyle("-fx-background-color: #F2F1F1;");
            // existIngredient returns an int, so this call is List.remove(int) and removes by
            // position, not by object.
            listChoiceIngredient.remove(existIngredient(ingredient));
        }
        printName();
    }

    /**
     * Toggles one option item of the given group. When selecting into a group that has a maximum
     * above 0 and is already full, the latest item of that group is dropped first. The new entry
     * is stored at price 0 with number_free 1 if the group is free_able, the item costs something
     * and a free slot remains; otherwise it is stored at its own price. Example: with option_free
     * 1, picking A at 1.50 then B at 1.00 makes A free and charges B.
     */
    public void chooseOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        if (existOption(optionItem) == -1) {
            // group already full: drop the last option chosen in this group to make room
            if ((option.getMax_options() > 0) && (option.getMax_options() == sizeOptions(option))) {
                OptionItemOrder itemToDelete = null;
                // Scans the whole list and keeps the last match, so the most recently added item
                // of this group is the one dropped.
                for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                    if (optionItemOrder.getId_groupe_option() == option.getiD()) {
                        itemToDelete = optionItemOrder;
                    }
                }
                // A dropped free item gives its slot back, and the new item can use it right away
                // below.
                if (itemToDelete.getNumber_free() > 0) {
                    optionFree++;
                }

                buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().remove("cell_borne_selected");
                buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: #F2F1F1;");
                buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("cell_borne");
                if (buttonOptions.get(itemToDelete.getSupplement()).getProperties().get("label") != null) {
                    deselectLabelItem((Label) buttonOptions.get(itemToDelete.getSupplement()).getProperties().get("label"));
                }
                buttonOptions.remove(itemToDelete.getSupplement());

                listChoiceSupplement.remove(itemToDelete);
            }
            // Registered before the entry is added, so a later automatic drop can find and restyle
            // this button.
            buttonOptions.put(optionItem.getiD(), btnOption);
            if (option.isFree_able()) {
                if (optionItem.getPrice() > 0) {
                    // Uses a free slot: the entry is stored at 0.0 with one free unit, so
                    // printName shows no price for it.
                    if (optionFree > 0) {
                        listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(),
                                optionItem.getName(), null, null, 1, option.getIsBold()
                                , 0.0, -1, 1, option.isSeparate(), false, optionItem.getRef_web(), option.getiD(), optionItem.getPath()));
                        optionFree--;
                    } else {
                        listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(),
                                optionItem.getName(), null, null, 1, option.getIsBold(), optionItem.getPrice(),
                                -1, 0, option.isSeparate(), false, optionItem.getRef_web(), option.getiD(), optionItem.getPath()));
                    }
                } else {
                    // Items priced at 0 never consume a free slot.
                    listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(),
                            optionItem.getName(), null, null, 1, option.getIsBold(), optionItem.getPrice(),
                            -1, 0, option.isSeparate(), false, optionItem.getRef_web(), option.getiD(), optionItem.getPath()));
                }
            } else {
                listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(),
                        optionItem.getName(), null, null, 1, option.getIsBold(), optionItem.getPrice(),
                        -1, 0, option.isSeparate(), false, optionItem.getRef_web(), option.getiD(),optionItem.getPath()));
            }

            if (btnOption.getProperties().get("label") != null) {
                selectLabelItem((Label) btnOption.getProperties().get("label"));
            }
            btnOption.getStyleClass().remove("cell_borne");
            btnOption.getStyleClass().add("text-white");
            btnOption.setStyle("-fx-background-color: " + color_hex + ";");

        } else {
            // existOption is recomputed for each call, and List.remove(int) removes the entry by
            // position. When the entry was free, its slot is returned before
            // calculFreeAfterDelete, so another paid item can take it. Example: with A free and B
            // charged 1.00, removing A sets B to price 0 with number_free 1.
            if (listChoiceSupplement.get(existOption(optionItem)).getNumber_free() > 0) {
                optionFree++;
                listChoiceSupplement.remove(existOption(optionItem));
                try {
                    calculFreeAfterDelete();
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            } else {
                listChoiceSupplement.remove(existOption(optionItem));
            }

            buttonOptions.remove(optionItem.getiD());

            if (btnOption.getProperties().get("label") != null) {
                deselectLabelItem((Label) btnOption.getProperties().get("label"));
            }
            btnOption.getStyleClass().remove("text-white");
            btnOption.setStyle("-fx-background-color: #F2F1F1;");
            btnOption.getStyleClass().add("cell_borne");

        }
        // The summary and price are refreshed after every toggle, whether selecting or
        // unselecting.
        printName();
        price_product.setText(printPrice(getProductPrice()));
        
    }

    /**
     * Builds the text under the product name from the working lists. First come the product's own
     * ingredients and options, meaning entries whose getIdProduct() is -1. Then each plat item
     * follows, with the ingredients and options whose carte id, product id and index_carte match
     * it. An option is repeated getNumberOption() times, and for the product's own options the
     * first number_free repetitions show no price.
     */
    private void printName() {
        String infoProduct = "";
        for (ItemOrderInfo ingredient : listChoiceIngredient) {
            if (ingredient.getIdProduct() == -1) {
                infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
            }
        }
        for (OptionItemOrder option : listChoiceSupplement) {
            if (option.getIdProduct() == -1) {
                for (int i = 0; i < option.getNumberOption(); i++) {
                    String nameOption = "";
                    if (option.getPrice() != 0.0) {
                        if (i < option.getNumber_free()) {
                            nameOption += "-" + option.getNameSupplement() + " ";
                        } else {
                            nameOption += "-" + option.getNameSupplement() + "+"
                                    + option.printPrice() + " ";
                        }
                    } else {
                        nameOption += "-" + option.getNameSupplement() + " ";
                    }
                    infoProduct += nameOption;
                }
            }
        }
        for (ProductTicket product : listProducts) {
            infoProduct += "-" + product.getNameProduct() + " ";
            for (ItemOrderInfo ingredient : listChoiceIngredient) {
                if ((ingredient.getIdCarte() == product.getIdCarte())
                        && (ingredient.getIdProduct() == product.getIdProduct())
                        && (ingredient.getIndex_carte() == product.getIndex_carte())) {
                    infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
                }
            }
            for (OptionItemOrder option : listChoiceSupplement) {
                if ((option.getIdCarte() == product.getIdCarte())
                        && (option.getIdProduct() == product.getIdProduct())
                        && (option.getIndex_carte() == product.getIndex_carte())) {
                    for (int i = 0; i < option.getNumberOption(); i++) {
                        String nameOption = "";
                        // Plat-level options show a price whenever it is above 0; free units are
                        // not considered here.
                        if (option.getPrice() > 0.0) {
                            nameOption += "-" + option.getNameSupplement() + "+"
                                    + option.printPrice() + " ";
                        } else {
                            nameOption += "-" + option.getNameSupplement() + " ";
                        }
                        infoProduct += nameOption;
                    }
                }
            }
        }
        options_product.setText(infoProduct);
    }

    // hands the freed slots to paid options that may be free
    private void calculFreeAfterDelete() throws BasicException {
        // Walks the choices in list order, so earlier entries receive freed slots first. Only paid
        // entries without a free unit whose group is free_able qualify, and their stored price is
        // replaced by 0.0. Example: with one freed slot and paid entries B then C, B becomes free
        // and C stays charged.
        if (optionFree > 0) {
            for (OptionItemOrder supplement : listChoiceSupplement) {
                if (optionFree > 0) {
                    if (isFree(supplement)) {
                        if (supplement.getNumber_free() == 0) {
                            if (supplement.getPrice() > 0) {
                                supplement.setPrice(0.0);
                                supplement.setNumber_free(1);
                                optionFree--;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the option group of the current product that contains the chosen item and returns that
     * group's free_able flag, or false when no group has it. Each group's items are queried from
     * the database on every call.
     */
    private boolean isFree(OptionItemOrder supplement) throws BasicException {
        for (SupplementProduct option : options) {
            List<SupplementItemInfo> optionsItem
                    = dlSales.getSuppelementsItem(option.getiD());
            for (SupplementItemInfo supplementTmp : optionsItem) {
                if (supplement.getSupplement() == supplementTmp.getiD()) {
                    return option.isFree_able();
                }
            }
        }
        return false;
    }

    /**
     * Returns the index of the last entry with this ingredient id, or -1. There is no early exit,
     * so a duplicate yields the later position.
     */
    public int existIngredient(SupplementItemInfo ingredient) {
        int found = -1;
        int i = 0;
        for (ItemOrderInfo itemOrderInfo : listChoiceIngredient) {
            if (ingredient.getiD() == itemOrderInfo.getSupplement()) {
                found = i;
            }
            i++;
        }
        return found;
    }

    /**
     * Same search over listChoiceSupplement by option item id; the returned index feeds
     * List.remove(int) in chooseOption.
     */
    public int existOption(SupplementItemInfo optionItem) {
        int found = -1;
        int i = 0;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItem.getiD() == optionItemOrder.getSupplement()) {
                found = i;
            }
            i++;
        }
        return found;
    }

    /**
     * Moves to the next group tab. When the open tab is the last on its page but not the last
     * overall, the page turns and nextPageGroupe opens that page's first tab. Before any other
     * middle step, the open option group is checked against its minimum and maximum. After the
     * last tab, every option group is checked and the line is added or updated. Example: with 5
     * tabs a page, indexAllG 4 turns the page; with 7 tabs, indexAllG 6 triggers the final check.
     */
    public void nextOption() throws BasicException {
        if (indexAllG < allGroupe.size() - 1 && indexAllG % rowSupported == rowSupported - 1) {
            nextPageGroupe();
        } else {
            if (indexAllG < allGroupe.size() - 1) {
                boolean valid = true;
                boolean validMin = true;
                boolean validMax = true;
                String oldtypeGroupe = allGroupe.get(indexAllG);
                SupplementProduct option = groupeOption.get(indexAllG);
                // Only option groups with has_options are counted; ingredient and plat tabs pass
                // without checks. Each chosen entry's group is read from the database, and its
                // getNumberOption() is added to the count.
                if (oldtypeGroupe.equals("options") && option.getHas_options()) {
                    int number = 0;
                    for (OptionItemOrder supplement : listChoiceSupplement) {
                        SupplementItemInfo optionDB
                                = dlSales.getSuppelementById(supplement.getSupplement());
                        if (optionDB.getId_supplement() == option.getiD()) {
                            number += supplement.getNumberOption();
                        }
                    }
                    if (number < option.getMin_options()) {
                        valid = false;
                        validMin = false;
                    }
                    if (number > option.getMax_options()) {
                        valid = false;
                        validMax = false;
                    }
                }
                // An invalid group shows one of three error notifications, chosen by which bound
                // failed, and the screen stays on the same tab.
                if (!valid) {
                    if (!validMin && !validMax) {
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
                                "merci de prendre en consédiration le nombre minimum "
                                + option.getMin_options() + " et maximum "
                                + option.getMax_options() + " de groupe  d'option "
                                + option.getName() + ".", 1500, NPosition.TOP_RIGHT);
                    }
                    if (!validMin && validMax) {
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
                                "merci de sélectionner le nombre minimum "
                                + option.getMin_options() + " de groupe d'options "
                                + option.getName() + ".", 1500, NPosition.TOP_RIGHT);
                    }
                    if (validMin && !validMax) {
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
                                "merci de ne pas dépasser le nombre maximum "
                                + option.getMax_options() + " de groupe d'options "
                                + option.getName() + ".", 1500, NPosition.TOP_RIGHT);
                    }
                    return;
                }
                // When valid, the next global tab opens with the loader that matches its kind.
                indexAllG++;
                String typeGroupe = allGroupe.get(indexAllG);
                switch (typeGroupe) {
                    case "ingredients":
                        loadItemIngredient(ingredients);
                        break;
                    case "options":
                        loadItemOption(groupeOption.get(indexAllG));
                        break;
                    case "plats":
                        loadItemPlat(groupePlat.get(indexAllG));
                        break;
                }
            } else {
                // On the last tab, every option group with has_options must satisfy both bounds
                // before the choice is committed.
                boolean validG = true;
                boolean validMinG = true;
                boolean validMaxG = true;
                for (SupplementProduct option : options) {
                    if (option.getHas_options()) {
                        int number = 0;
                        for (OptionItemOrder supplement : listChoiceSupplement) {
                            SupplementItemInfo optionDB
                                    = dlSales.getSuppelementById(supplement.getSupplement());
                            if (optionDB.getId_supplement() == option.getiD()) {
                                number += supplement.getNumberOption();
                            }
                        }
                        if (number < option.getMin_options()) {
                            validG = false;
                            validMinG = false;
                        }
                        if (number > option.getMax_options()) {
                            validG = false;
                            validMaxG = false;
                        }
                    }
                }
                if (validG) {
                    // In edit mode the working lists replace the line's lists; otherwise a new
                    // line is added or merged with an identical one.
                    if (update) {
                        validateUpdate();
                    } else {
                        addProduct_Options();
                    }
                } else {
                    if (!validMinG && !validMaxG) {
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
                                "merci de prendre en consédiration le nombre minimum et maximum des option.", 1500, NPosition.TOP_RIGHT);
                    }
                    if (!validMinG && validMaxG) {
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
                                "merci de sélectionner le nombre minimum des options.", 1500, NPosition.TOP_RIGHT);
                    }
                    if (validMinG && !validMaxG) {
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
                                "merci de ne pas dépasser le nombre maximum des options.", 1500, NPosition.TOP_RIGHT);
                    }

                }
            }
        }
    }

    /**
     * Commits the product being composed. existProduct looks for a line with the same product and
     * identical choices, and a match only gets its quantity raised by one. Otherwise the unit
     * price is the sell price plus every option and plat item price, and copies of the three lists
     * go into the new line, so later edits of the working lists do not reach it. The cart is then
     * rebuilt, productCurrent cleared and the catalog shown.
     */
    public void addProduct_Options() throws BasicException {
        int index = existProduct();
        if (index == -1) {
            double price = productCurrent.getPriceSell();
            for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                price += optionItemOrder.getPrice();
            }
            for (ProductTicket item : listProducts) {
                price += item.getPriceProduct();
            }
            List<OptionItemOrder> listSupplement = new ArrayList<>();
            List<ItemOrderInfo> listIngredient = new ArrayList<>();
            List<ProductTicket> listPlat = new ArrayList<>();
            listSupplement.addAll(listChoiceSupplement);
            listIngredient.addAll(listChoiceIngredient);
            listPlat.addAll(listProducts);
            addTicketLine(productCurrent, price, listSupplement,
                    listIngredient, listPlat, false);
        } else {
            AppLocal.ticketBorne.getLine(index).setMultiply(AppLocal.ticketBorne.getLine(index).getMultiply() + 1);

        }
        loadPanier();
        productCurrent = null;
        showCatalog();
    }

    /**
     * Continues from the cart. When DataLogicSales returns extra products they are offered first;
     * otherwise the summary opens directly. Errors are logged and the screen stays as it is.
     */
    public void nextStep() {
        try {
            itemsAdditionnals = dlSales.getAdditionnalProducts();
            if (itemsAdditionnals.size() > 0) {
                showAdditionnals();
            } else {
                validOrder();
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Opens the summary screen only when the ticket has lines; with an empty ticket nothing
     * happens. The FXML is loaded, a full-screen Scene gets both stylesheets, the controller
     * receives the app and this screen's scene, and the app's panel switches to the new scene.
     */
    public void validOrder() {
        if (AppLocal.ticketBorne.getLines().size() > 0) {
            try {
                FXMLLoader loader
                        = new FXMLLoader(getClass().getResource("/fx/templates/borne/summary_page.fxml"));
                Parent rootNode = loader.load();
                SummaryOrdercontroller controller = loader.getController();
                Scene orderScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                orderScene.getStylesheets().add("/styles/styles.css");
                orderScene.getStylesheets().add("/styles/app.css");
                controller.initialize(m_App, scene);
                m_App.getFxPanel().setScene(orderScene);
            } catch (IOException | BasicException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Switches main_pane to the extra-product screen and builds its cards.
     */
    private void showAdditionnals() throws BasicException {
        main_pane.getChildren().clear();
        main_pane.add(additionnal_pane, 0, 0);
        loadAdditionnals();
    }

    /**
     * Builds one card per extra product: a picture button with the price laid over it, the name,
     * and a footer of -, quantity and +, shown only while the product is selected. Cards are a
     * third of the screen width minus 4 and start 300 high. Once all cards exist, the tallest
     * picture divided by 0.7 becomes the card height, but only when it exceeds 300.
     * showAdditionnal then pages the cards.
     */
    public void loadAdditionnals() throws BasicException {
        paneAdditionnals.clear();
        double widthBtn = AppVarUtils.getScreenDimension().getWidth();
        image_additionnal_height.clear();
        for (ProductInfoExt product : itemsAdditionnals) {
            GridPane paneProduct = new GridPane();
            Button btnProduct = new Button();
            Button increaseQtt = new Button("+");
            Button decreaseQtt = new Button("-");
            Label labelQtt = new Label();
            GridPane pane_footer = new GridPane();
            paneProduct.setPrefWidth((widthBtn / 3) - 4);
            paneProduct.setPrefHeight(300);
            paneProduct.setVgap(2);
            paneProduct.setHgap(2);
            // The footer is 15% of the card's height, and its three controls split its width
            // 30/40/30.
            pane_footer.setPrefHeight(paneProduct.getPrefHeight() * 0.15);
            pane_footer.setPrefWidth(paneProduct.getPrefWidth());
            labelQtt.setPrefHeight(pane_footer.getPrefHeight());
            increaseQtt.setPrefHeight(pane_footer.getPrefHeight());
            decreaseQtt.setPrefHeight(pane_footer.getPrefHeight());
            labelQtt.setPrefWidth(pane_footer.getPrefWidth() * 0.4);
            labelQtt.setAlignment(Pos.CENTER);
            increaseQtt.setPrefWidth(pane_footer.getPrefWidth() * 0.3);
            decreaseQtt.setPrefWidth(pane_footer.getPrefWidth() * 0.3);
            pane_footer.add(decreaseQtt, 0, 0);
            pane_footer.add(labelQtt, 1, 0);
            pane_footer.add(increaseQtt, 2, 0);
            increaseQtt.setStyle("-fx-text-fill: " + color_hex + "; -fx-background-color: #ffffff;"
                    + "-fx-border-color: " + color_hex + "; -fx-font-size: 14px;");
            decreaseQtt.setStyle("-fx-text-fill: " + color_hex + "; -fx-background-color: #ffffff;"
                    + "-fx-border-color: " + color_hex + "; -fx-font-size: 14px;");
            labelQtt.setStyle("-fx-text-fill: " + color_hex + "; -fx-background-color: #ffffff;"
                    + "-fx-border-color: " + color_hex + "; -fx-font-size: 14px;");
            Label priceProduct = new Label(Formats.CURRENCY.formatValue(product.getPriceSell()));
            priceProduct.setStyle("-fx-font-size: 14pt; -fx-text-fill: #ffffff; -fx-border-color: "
                    + color_hex + "; -fx-background-color: " + color_hex + ";");
            priceProduct.setAlignment(Pos.CENTER);
            priceProduct.setPrefWidth(paneProduct.getPrefWidth() * 0.2);
            priceProduct.setPrefHeight(paneProduct.getPrefHeight() * 0.2);
            increaseQtt.setOnAction(
                    new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    addAdditionnal(product, paneProduct, btnProduct, labelQtt);
                }
            });
            decreaseQtt.setOnAction(
                    new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    decreaseAdditionnal(product, paneProduct, btnProduct, labelQtt);
                }
            });
            // A product that already has a dessert line in the ticket shows that line's quantity.
            if (indice_line_dessert(product.getID()) != -1) {
                TicketLineInfo line
                        = AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID()));
                labelQtt.setText(line.printMultiply());
            }
            // addImageAdditional must run before the property reads below, since it stores the
            // card's button, name and footer under "button", "name" and "footer".
            try {
                addImageAdditional(product, btnProduct,
                        paneProduct, priceProduct, pane_footer);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
            // Selected cards are redrawn in the brand colour with all three rows; unselected cards
            // show only the picture and name.
            if (existAdditionnal(product.getID()) != -1) {
                paneProduct.getStyleClass().add("cell_additionnal_selected");
                paneProduct.setStyle("-fx-background-color: " + color_hex + ";");
                btnProduct.getStyleClass().add("cell_additionnal_selected");
                btnProduct.setStyle("-fx-background-color: " + color_hex + ";");
                ((Label) paneProduct.getProperties().get("name")).setStyle("-fx-text-fill: #ffffff;");
                paneProduct.getChildren().clear();
                paneProduct.add((Button) paneProduct.getProperties().get("button"), 0, 0);
                paneProduct.add((Label) paneProduct.getProperties().get("name"), 0, 1);
                paneProduct.add((GridPane) paneProduct.getProperties().get("footer"), 0, 2);
            } else {
                paneProduct.getStyleClass().add("cell_additionnal");
                btnProduct.getStyleClass().add("cell_additionnal");
                btnProduct.setStyle("-fx-background-color: #ffffff;");
                paneProduct.setStyle("-fx-background-color: #ffffff;");
                ((Label) paneProduct.getProperties().get("name")).setStyle("-fx-text-fill: #000000;");
                paneProduct.getChildren().clear();
                paneProduct.add((Button) paneProduct.getProperties().get("button"), 0, 0);
                paneProduct.add((Label) paneProduct.getProperties().get("name"), 0, 1);
            }
            btnProduct.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event
                ) {
                    chooseAdditionnal(product, paneProduct, btnProduct, labelQtt);
                }

            });
            paneAdditionnals.add(paneProduct);

        }
        double height_pane = 0;
        if (image_additionnal_height.size() > 0) {
            // Example: a tallest picture of 280 gives 400, so each card becomes 400 high, with a
            // 280 button and 60-high name and footer rows.
            height_pane = grand_height(image_additionnal_height) / 0.7;
            if(height_pane>300){
                for (GridPane paneAdditionnal : paneAdditionnals) {
                paneAdditionnal.setPrefHeight(height_pane);
                if(paneAdditionnal.getProperties().get("button") != null ){
                ((Button)paneAdditionnal.getProperties().get("button")).setPrefHeight(paneAdditionnal.getPrefHeight() * 0.7);
                }
                if(paneAdditionnal.getProperties().get("name") != null ){
                ((Label)paneAdditionnal.getProperties().get("name")).setPrefHeight(paneAdditionnal.getPrefHeight() * 0.15);
                }
                if(paneAdditionnal.getProperties().get("footer") != null ){
                ((GridPane)paneAdditionnal.getProperties().get("footer")).setPrefHeight(paneAdditionnal.getPrefHeight() * 0.15);
                }
            }
            }
        }
        showAdditionnal(paneAdditionnals, height_pane);
    }

    /**
     * Toggles an extra product. Selecting adds it to listChoiceAdditionnals, sets the quantity
     * label to 1 and immediately puts a dessert line into the ticket at its sell price.
     * Unselecting removes it from the choices, clears the label and deletes its dessert line. The
     * card's children are re-added in the matching order, with the footer only when selected, and
     * the cart is rebuilt in both cases.
     */
    public void chooseAdditionnal(ProductInfoExt product,
            GridPane paneProduct, Button btnProduct, Label labelQtt) {
        if (existAdditionnal(product.getID()) == -1) {
            listChoiceAdditionnals.add(product);
            paneProduct.getStyleClass().remove("cell_additionnal");
            paneProduct.getStyleClass().add("cell_additionnal_selected");
            paneProduct.setStyle("-fx-background-color: " + color_hex + ";");
            btnProduct.getStyleClass().remove("cell_additionnal");
            btnProduct.getStyleClass().add("cell_additionnal_selected");
            btnProduct.setStyle("-fx-background-color: " + color_hex + ";");
            labelQtt.setText("1");
            // Fresh empty lists go into the dessert line, so it shares nothing with the working
            // lists.
            listChoiceSupplement = new ArrayList<>();
            listChoiceIngredient = new ArrayList<>();
            listProducts = new ArrayList<>();
            try {
                addTicketLine(product, product.getPriceSell(), listChoiceSupplement,
                        listChoiceIngredient, listProducts, true);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
            paneProduct.getChildren().clear();
            paneProduct.add((Button) paneProduct.getProperties().get("button"), 0, 0);
            paneProduct.add((Label) paneProduct.getProperties().get("name"), 0, 1);
            paneProduct.add((GridPane) paneProduct.getProperties().get("footer"), 0, 2);
            ((Label) paneProduct.getProperties().get("name")).setStyle("-fx-text-fill: #ffffff;");
        } else {
            paneProduct.getStyleClass().remove("cell_additionnal_selected");
            paneProduct.getStyleClass().add("cell_additionnal");
            btnProduct.getStyleClass().remove("cell_additionnal_selected");
            btnProduct.getStyleClass().add("cell_additionnal");
            btnProduct.setStyle("-fx-background-color: #ffffff;");
            paneProduct.setStyle("-fx-background-color: #ffffff;");
            ((Label) paneProduct.getProperties().get("name")).setStyle("-fx-text-fill: #000000;");
            // existAdditionnal returns an int, so this call is List.remove(int) and removes by
            // position.
            listChoiceAdditionnals.remove(existAdditionnal(product.getID()));
            labelQtt.setText("");
            removeLine_dessert(product);
            paneProduct.getChildren().clear();
            paneProduct.add((Button) paneProduct.getProperties().get("button"), 0, 0);
            paneProduct.add((Label) paneProduct.getProperties().get("name"), 0, 1);
        }
        loadPanier();
    }

    /**
     * The + control. On an unselected product it acts like selecting it; otherwise the dessert
     * line's quantity grows by one and the label shows it, without decimals when the quantity is
     * whole. The leading + in the argument is a unary plus and changes nothing.
     */
    public void addAdditionnal(ProductInfoExt product, GridPane paneProduct,
            Button btnProduct, Label labelQtt) {
        if (existAdditionnal(product.getID()) == -1) {
            chooseAdditionnal(product, paneProduct, btnProduct, labelQtt);
        } else {
            if (indice_line_dessert(product.getID()) != -1) {
                AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).setMultiply(
                        +AppLocal.ticketBorne.getLine(
                                indice_line_dessert(product.getID())).getMultiply() + 1);
                labelQtt.setText(printMultiplity(AppLocal.ticketBorne.getLine(
                        indice_line_dessert(product.getID())).getMultiply()));
                loadPanier();

            }
        }
    }

    /**
     * The - control acts only on a selected product that has a dessert line. At quantity 1 it
     * unselects the product entirely, removing the line and hiding the footer; above 1 it lowers
     * the quantity by one.
     */
    public void decreaseAdditionnal(ProductInfoExt product, GridPane paneProduct,
            Button btnProduct, Label labelQtt) {
        if ((existAdditionnal(product.getID()) != -1)
                && (indice_line_dessert(product.getID()) != -1)) {
            double unit = AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).getMultiply();
            if (unit == 1) {
                paneProduct.getStyleClass().remove("cell_additionnal_selected");
                paneProduct.getStyleClass().add("cell_additionnal");
                btnProduct.getStyleClass().remove("cell_additionnal_selected");
                btnProduct.getStyleClass().add("cell_additionnal");
                btnProduct.setStyle("-fx-background-color: #ffffff;");
                paneProduct.setStyle("-fx-background-color: #ffffff;");
                ((Label) paneProduct.getProperties().get("name")).setStyle("-fx-text-fill: #000000;");
                listChoiceAdditionnals.remove(existAdditionnal(product.getID()));
                labelQtt.setText("");
                removeLine_dessert(product);
                paneProduct.getChildren().clear();
                paneProduct.add((Button) paneProduct.getProperties().get("button"), 0, 0);
                paneProduct.add((Label) paneProduct.getProperties().get("name"), 0, 1);
            } else {
                AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).setMultiply(
                        AppLocal.ticketBorne.getLine(
                                indice_line_dessert(product.getID())).getMultiply() - 1);
                labelQtt.setText(printMultiplity(AppLocal.ticketBorne.getLine(
                        indice_line_dessert(product.getID())).getMultiply()));
            }
            loadPanier();
        }
    }

    /**
     * Returns the position in listChoiceAdditionnals of the last entry with this product id, or
     * -1.
     */
    public int existAdditionnal(int product) {
        int found = -1;
        int i = 0;
        for (ProductInfoExt item : listChoiceAdditionnals) {
            if (item.getID() == product) {
                found = i;
            }
            i++;
        }
        return found;
    }

    /**
     * Confirms the extra-product screen. Any selected product with no dessert line in the ticket
     * gets one at its sell price; products already backed by a line are left as they are. The cart
     * is then rebuilt and the summary opened.
     */
    public void valider() {
        if (listChoiceAdditionnals.size() > 0) {
            for (ProductInfoExt product : listChoiceAdditionnals) {
                if (indice_line_dessert(product.getID()) == -1) {
                    listChoiceSupplement = new ArrayList<>();
                    listChoiceIngredient = new ArrayList<>();
                    listProducts = new ArrayList<>();
                    try {
                        addTicketLine(product, product.getPriceSell(), listChoiceSupplement,
                                listChoiceIngredient, listProducts, true);
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            }
            loadPanier();
        }

        validOrder();
    }

    /**
     * Toggles an item inside a plat. Selecting appends a ProductTicket with the plat id and name,
     * the item id, name and sell price, its printer, the plat's index_carte, both web refs and the
     * picture path. Unselecting removes the entry found by existItem. The price and summary are
     * refreshed either way.
     */
    public void chooseItem(ProductInfoExt item, CarteOrderInfo plat,
            GridPane paneItemPlat, Button btnItem, Label nameProduct) {

        if (existItem(item, plat) == -1) {
            btnItem.getStyleClass().remove("cell_borne");
            btnItem.getStyleClass().add("cell_borne_selected");
            btnItem.setStyle("-fx-background-color: " + color_hex + ";");
            listProducts.add(new ProductTicket(plat.getId(),
                    plat.getName(), item.getID(), item.getName(), 1,
                    item.getPriceSell(), item.getPrinterID(), plat.getIndex_carte(),item.getRef_web(),plat.getRef_web(),item.getPrinterLabel(),item.getPath()));

        } else {
            btnItem.getStyleClass().remove("cell_borne_selected");
            btnItem.setStyle("-fx-background-color: #F2F1F1;");
            btnItem.getStyleClass().add("cell_borne");
            listProducts.remove(existItem(item, plat));
        }
        price_product.setText(printPrice(getProductPrice()));
        printName();
    }

    /**
     * Returns the last index whose item id, plat id and index_carte all match, or -1. The same
     * item under two index_carte values counts as two entries.
     */
    public int existItem(ProductInfoExt item, CarteOrderInfo plat) {
        int found = -1;
        int i = 0;
        for (ProductTicket itemPlat : listProducts) {
            if (itemPlat.getIdProduct() == item.getID()
                    && itemPlat.getIdCarte() == plat.getId()
                    && itemPlat.getIndex_carte() == plat.getIndex_carte()) {
                found = i;
            }
            i++;
        }
        return found;
    }

    /**
     * Adds the Ingredients header (40 high) and one 50-high button per ingredient, about five per
     * row. Every button's height is added to heightDetailLineReal even when several share a row.
     * Example: three ingredients add 40 + 3 * 50 = 190.
     */
    private void loadIngredientsLine(TicketLineInfo line) throws BasicException {

        double width = detail_line_pane.getPrefWidth() - 90;
        detail_line.setPrefWidth(width);
        Label nameOption = new Label("Ingredients");
        nameOption.getStyleClass().add("text-size");
        nameOption.setPrefHeight(40);
        heightDetailLineReal += 40;
        nameOption.setPrefWidth(width);
        nameOption.setAlignment(Pos.CENTER);
        detail_line.getChildren().add(nameOption);
        for (ItemOrderInfo ingredient : line.getListIngredients()) {
            Button btnOption = new Button(ingredient.getNameSupplement());
            btnOption.setPrefHeight(50);
            btnOption.getStyleClass().add("bg-white");
            heightDetailLineReal += 50;
            btnOption.setPrefWidth((width / 5) - 7);
            detail_line.getChildren().add(btnOption);
        }
    }

    /**
     * Groups the line's options by option group, in the order DataLogicSales returns the product's
     * groups, and skips groups with no chosen item. Each group gets an upper-case header and
     * buttons a quarter of the width minus 7, about four per row. Buttons start 100 high; when
     * pictures load, they all take the tallest picture divided by 0.7, split 30% label and 70%
     * picture.
     */
    private void loadSupplementLine(TicketLineInfo line) throws BasicException {
        List<SupplementProduct> optionsProduct
                = dlSales.getSupplementsByProduct(line.getProductID());

        for (SupplementProduct optionProduct : optionsProduct) {
            int found = -1;
            List<OptionItemOrder> optionsLine = new ArrayList<>();
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (optionProduct.getiD() == supplement.getId_groupe_option()) {
                    found = 1;
                    optionsLine.add(supplement);
                }
            }
            if (found != -1) {
                double width = detail_line_pane.getPrefWidth() - 90;
                detail_line.setPrefWidth(width);
                Label nameOption = new Label(optionProduct.getName().toUpperCase());
                nameOption.getStyleClass().add("text-size");
                nameOption.setAlignment(Pos.CENTER);
                nameOption.setPrefHeight(40);
                heightDetailLineReal += 40;
                nameOption.setPrefWidth(width);
                detail_line.getChildren().add(nameOption);
                int index = 0;
                // Cleared for each group, since addImageUpdate appends to it and each group is
                // sized on its own.
                image_heights.clear();
                List<Button> btnItems = new ArrayList<>();
                for (OptionItemOrder option : optionsLine) {
                    Button btnOption = new Button(option.getNameSupplement());
                    btnOption.setPrefWidth((width / 4) - 7);
                    btnOption.setPrefHeight(100);

                    addImageUpdate(btnOption, option, index);

                    btnOption.getStyleClass().add("bg-white");
                    btnItems.add(btnOption);
                    index++;
                }
                double height_button = 0.0;
                if (image_heights.size() > 0) {
                    height_button = grand_height(image_heights) / 0.7;
                    for (Button buttonItem : btnItems) {
                        // Each button's final height is added to heightDetailLineReal.
                        heightDetailLineReal += height_button;
                        buttonItem.setPrefHeight(height_button);
                        if (buttonItem.getProperties().get("label") != null) {
                            ((Label) buttonItem.getProperties().get("label")).setPrefHeight(buttonItem.getPrefHeight() * 0.3);
                        }
                        if (buttonItem.getProperties().get("image") != null) {
                            ((Label) buttonItem.getProperties().get("image")).setPrefHeight(buttonItem.getPrefHeight() * 0.7);
                        }
                    }

                }
                for (Button btnItem : btnItems) {
                    detail_line.getChildren().add(btnItem);
                }
            }
        }
    }

    /**
     * Same layout for plat items, grouped by plat id in the order of the product's plats. Buttons
     * start 50 high but count 100 each towards heightDetailLineReal, and take the tallest picture
     * divided by 0.7 when pictures load.
     */
    private void loadPlatLine(TicketLineInfo line) throws BasicException {
        List<CarteOrderInfo> platsProduct
                = dlSales.getCartesByItem(line.getProductID());
        for (CarteOrderInfo platProduct : platsProduct) {
            int found = -1;
            List<ProductTicket> platLine = new ArrayList<>();
            for (ProductTicket item : line.getListProducts()) {
                if (platProduct.getId() == item.getIdCarte()) {
                    found = 1;
                    platLine.add(item);
                }
            }
            if (found != -1) {
                double width = detail_line_pane.getPrefWidth() - 90;
                Label namePlat = new Label(platProduct.getName().toUpperCase());
                namePlat.getStyleClass().add("text-size");
                namePlat.setAlignment(Pos.CENTER);
                namePlat.setPrefHeight(40);
                heightDetailLineReal += 40;
                namePlat.setPrefWidth(width);
                detail_line.getChildren().add(namePlat);
                image_plats_height.clear();
                List<Button> btnItems = new ArrayList<>();
                for (ProductTicket itemPlat : platLine) {
                    Button btnPlat = new Button(itemPlat.getNameProduct());
                    btnPlat.setPrefHeight(50);
                    btnPlat.getStyleClass().add("bg-white");
                    heightDetailLineReal += 100;
                    btnPlat.setPrefWidth((width / 4) - 5);
                    addImagePlatUpdate(btnPlat, itemPlat);
                    btnItems.add(btnPlat);

                }
                double height_button = 0.0;
                if (image_plats_height.size() > 0) {
                    height_button = grand_height(image_plats_height) / 0.7;
                    for (Button buttonItem : btnItems) {
                        buttonItem.setPrefHeight(height_button);
                    }
                }
                for (Button buttonItem : btnItems) {
                    detail_line.getChildren().add(buttonItem);
                }
            }
        }
    }

    /**
     * Shows picture i of listPhoto from images/photosPub in pic, decoded at widthPub by heightPub;
     * if the file is missing, pic is left unchanged.
     */
    private void SetImageSize(int i) {
        File image;

        image = m_FilerUtils.getFileFullPath("images/photosPub/" + listPhoto.get(i).getPath());
        if (image.exists()) {
            Image imageFX = new Image(image.toURI().toString(), widthPub, heightPub, false, false);
            pic.setSmooth(true);
            pic.setPreserveRatio(true);
            pic.setCache(true);
            pic.setImage(imageFX);
        }

    }

    /**
     * Writes the working lists into the edited line and shows its detail again; showDetailLine
     * then copies them back into fresh working lists. The line's price is not recomputed here;
     * Terminer does that.
     */
    private void validateUpdate() throws BasicException {
        currentLine.setListIngredients(listChoiceIngredient);
        currentLine.setListProducts(listProducts);
        currentLine.setListSupplements(listChoiceSupplement);
        showDetailLine(currentLine);

    }

    /**
     * Reopens the choice screen for the shown line. The free-slot counter starts from the
     * product's option_free minus the free units already used by the line's own options. Example:
     * option_free 2 and one own option with number_free 1 leave 1 slot.
     */
    public void showUpdate() {
        try {
            ProductInfoExt produitLine = productCurrent;
            optionFree = produitLine.getOption_free();
            for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                if (optionItemOrder.getIdProduct() == -1) {
                    optionFree -= optionItemOrder.getNumber_free();
                }
            }
            showNameProduct(produitLine);
            showGridOption();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Shows the catalog in this scene, then switches the panel to the cancel page, built like the
     * summary scene. Load errors are only logged.
     */
    public void cancelOrder() {
        showCatalog();
        try {
            FXMLLoader loader
                    = new FXMLLoader(getClass().getResource("/fx/templates/borne/cancelOrder_page.fxml"));
            Parent rootNode = loader.load();
            CancelOrdercontroller controller = loader.getController();

            Scene cancelScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            cancelScene.getStylesheets().add("/styles/styles.css");
            cancelScene.getStylesheets().add("/styles/app.css");
            controller.initialize(m_App, scene);
            m_App.getFxPanel().setScene(cancelScene);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Discards the working choices. In edit mode the detail view is reopened, which copies the
     * line's stored choices back in; otherwise the cart is rebuilt, productCurrent cleared and the
     * catalog shown.
     */
    public void cancelLine() {
        try {
            if (update) {
                listChoiceSupplement = new ArrayList<>();
                listChoiceIngredient = new ArrayList<>();
                listProducts = new ArrayList<>();
                showDetailLine(currentLine);
            } else {
                loadPanier();
                listChoiceSupplement = new ArrayList<>();
                listChoiceIngredient = new ArrayList<>();
                listProducts = new ArrayList<>();
                productCurrent = null;
                showCatalog();
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    // index of a ticket line with the same product and the same choices, or -1
    private int existProduct() {
        int exist = 0;
        int index = -1;
        int j = 0;
        // For a line of the same product, matches are counted pair by pair: ingredients by carte
        // id, product id and supplement, options by those plus getNumberOption(), and plat items
        // by carte id, product id and index_carte. The line matches only when each count equals
        // the size of both the line's list and the working list. Example: line options [A, B]
        // against working options [A] give a count of 1, not 2, so there is no match. The first
        // matching line wins.
        for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
            if (productCurrent.getID() == line.getProductID()) {
                int sameOption = 0;
                int sameIngredient = 0;
                exist = 1;
                for (ItemOrderInfo ingredientTicket : line.getListIngredients()) {
                    for (ItemOrderInfo ingredientNew : listChoiceIngredient) {
                        if (ingredientNew.getIdCarte() == ingredientTicket.getIdCarte()
                                && ingredientTicket.getIdProduct() == ingredientNew.getIdProduct()
                                && ingredientTicket.getSupplement() == ingredientNew.getSupplement()) {
                            sameIngredient++;
                        }
                    }
                }

                for (OptionItemOrder ingredientTicket : line.getListSupplements()) {
                    for (OptionItemOrder ingredientNew : listChoiceSupplement) {
                        if (ingredientNew.getIdCarte() == ingredientTicket.getIdCarte()
                                && ingredientTicket.getIdProduct() == ingredientNew.getIdProduct()
                                && ingredientTicket.getSupplement() == ingredientNew.getSupplement()
                                && (ingredientTicket.getNumberOption() == ingredientNew.getNumberOption())) {
                            sameOption++;
                        }
                    }
                }
                int sameProduct = 0;
                for (ProductTicket productTicket : line.getListProducts()) {
                    for (ProductTicket productNew : listProducts) {
                        if (productNew.getIdCarte() == productTicket.getIdCarte()
                                && productTicket.getIdProduct() == productNew.getIdProduct()
                                && productTicket.getIndex_carte() == productNew.getIndex_carte()) {
                            sameProduct++;
                        }
                    }
                }
                if (sameOption == line.getListSupplements().size()
                        && sameOption == listChoiceSupplement.size()
                        && sameIngredient == line.getListIngredients().size()
                        && sameIngredient == listChoiceIngredient.size()
                        && sameProduct == line.getListProducts().size()
                        && sameProduct == listProducts.size()) {
                    exist = 1;
                } else {
                    exist = 0;
                }
            }

            if (exist == 1) {
                if (line.getListIngredients().size() == listChoiceIngredient.size()
                        && line.getListSupplements().size() == listChoiceSupplement.size()) {
                    index = j;
                    break;
                }
            }
            j++;
        }
        return index;
    }

    /**
     * Fills the grid with momentProducts, using the same paging as a category.
     */
    private void loadMomentProduct() throws BasicException {
        loadProducts(momentProducts);
    }

    /**
     * Builds the graphic of an option item button: the picture in the upper 70% and the upper-case
     * name in the lower 30%, with the price on a second line when it is not 0. The picture comes
     * from refOptions or images/supplements, fitted to 80% of the button width with its ratio
     * kept, and its height goes into image_heights. Example: a 400x300 picture on a 216 px button
     * adds 129.6. Returns the name label, or null when the button shows text instead.
     */
    private Label addImage(Button btnIngredient, SupplementItemInfo optionItem, boolean first_load, int index) {

        String nameOption = optionItem.getName().toUpperCase();
        if (optionItem.getPrice() != 0.0) {
            nameOption += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
        }
        boolean existImage = false;
        double heightImage = btnIngredient.getPrefHeight() * 0.7 * 0.8;
        double widthImage = btnIngredient.getPrefWidth() * 0.8;
        Label nameCategory = null;
        File image = null;
        Image image_option = null;
        if (refOptions.containsKey(optionItem.getiD())) {
            if (refOptions.get(optionItem.getiD()) != null) {
                image_option = (Image) refOptions.get(optionItem.getiD()).get();
            }
        }

        if (image_option == null) {

            if (optionItem.getPath() != null) {
                image = m_FilerUtils
                        .getFileFullPath("images/supplements/"
                                + optionItem.getPath());
            }

            // fall back to the default product picture
            if (image == null || !image.exists()) {
                try {
                    // The bundled product.png is copied to a fixed relative file and then read
                    // from there like any other picture.
                    InputStream inputStream
                            = getClass().getResourceAsStream("/com/telvozo/images/product.png");
                    image = new File("src/main/resources/targetFile.tmp");

                    FileUtils.copyInputStreamToFile(inputStream, image);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }

            }

            if (image.exists()) {
                image_option = new Image(image.toURI().toString());
                // Caches the picture only when the id has no entry or a null entry; an entry whose
                // referent was collected is not replaced.
                if (!refOptions.containsKey(optionItem.getiD())) {
                    refOptions.put(optionItem.getiD(), new SoftReference(image_option));
                } else if (refOptions.get(optionItem.getiD()) == null) {
                    refOptions.replace(optionItem.getiD(), new SoftReference(image_option));
                }

            }
        }
        if (image_option != null) {

            ImageView iv2 = new ImageView();
            iv2.setImage(image_option);
            iv2.setFitWidth(widthImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnIngredient.getPrefHeight());
            paneName.setPrefWidth(btnIngredient.getPrefWidth());

            nameCategory = new Label(nameOption);
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);

            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage, 0, 0);
            paneName.add(nameCategory, 0, 1);
            // Stored so callers can resize the picture label together with the button.
            btnIngredient.getProperties().put("image", labelImage);
            btnIngredient.setGraphic(paneName);
            image_heights.add(iv2.getBoundsInLocal().getHeight());
            existImage = true;

        }
        if (!existImage) {
            btnIngredient.setText(nameOption);
            btnIngredient.setWrapText(true);
        }
        return nameCategory;
    }

    /**
     * Same graphic for an item of a plat, cached in refPlats by product id and read from
     * images/products. The price line appears only when the price is above 0, and the fitted
     * height goes into image_plats_height. Without a picture, the button shows the text.
     */
    private void addImagePlat(Button btnIngredient, ProductInfoExt item) {
        String nameItem = item.getName().toUpperCase();
        if (item.getPriceSell() > 0) {
            nameItem += "\n" + Formats.CURRENCY.formatValue(item.getPriceSell());
        }
        boolean existImage = false;
        double heightImage = btnIngredient.getPrefHeight() * 0.7 * 0.8;
        double widthImage = btnIngredient.getPrefWidth() * 0.8;
        File image = null;
        Image image_plat = null;
        if (refPlats.containsKey(item.getID())) {
            if (refPlats.get(item.getID()) != null) {
                image_plat = (Image) refPlats.get(item.getID()).get();
            }
        }

        if (image_plat == null) {

            if (item.getPath() != null) {
                image = m_FilerUtils
                        .getFileFullPath("images/products/" + item.getPath());
            }

            if (image == null || !image.exists()) {
                try {
                    InputStream inputStream
                            = getClass().getResourceAsStream("/com/telvozo/images/product.png");
                    image = new File("src/main/resources/targetFile.tmp");

                    FileUtils.copyInputStreamToFile(inputStream, image);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);

                }

            }

            if (image.exists()) {
                image_plat = new Image(image.toURI().toString());
                if (!refPlats.containsKey(item.getID())) {
                    refPlats.put(item.getID(), new SoftReference(image_plat));
                } else if (refPlats.get(item.getID()) == null) {
                    refPlats.replace(item.getID(), new SoftReference(image_plat));
                }

            }
        }
        if (image_plat != null) {
            ImageView iv2 = new ImageView();
            iv2.setImage(image_plat);
            iv2.setFitWidth(widthImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnIngredient.getPrefHeight());
            paneName.setPrefWidth(btnIngredient.getPrefWidth());

            Label nameCategory = new Label(nameItem);
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);

            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage, 0, 0);
            paneName.add(nameCategory, 0, 1);
            btnIngredient.setGraphic(paneName);
            image_plats_height.add(iv2.getBoundsInLocal().getHeight());
            existImage = true;

        }
        if (!existImage) {
            btnIngredient.setText(nameItem);
        }
    }

    /**
     * Graphic for an option group tab: the picture above the group name, cached in refGOptions by
     * group id and read from images/options. The name is not upper-cased and no price is shown.
     * Heights go into image_goption_heights so loadAll can enlarge the tabs.
     */
    private void addImageGOption(Button btnGOption, SupplementProduct option) {
        boolean existImage = false;
        double heightImage = btnGOption.getPrefHeight() * 0.7 * 0.8;
        double widthImage = btnGOption.getPrefWidth() * 0.8;
        Image image_goption = null;
        File image = null;
        if (refGOptions.containsKey(option.getiD())) {
            if (refGOptions.get(option.getiD()) != null) {
                image_goption = (Image) refGOptions.get(option.getiD()).get();
            }
        }

        if (image_goption == null) {

            if (option.getPath() != null) {
                image = m_FilerUtils
                        .getFileFullPath("images/options/" + option.getPath());
            }

            if (image == null || !image.exists()) {
                try {
                    InputStream inputStream
                            = getClass().getResourceAsStream("/com/telvozo/images/product.png");
                    image = new File("src/main/resources/targetFile.tmp");

                    FileUtils.copyInputStreamToFile(inputStream, image);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);

                }

            }

            if (image.exists()) {
                image_goption = new Image(image.toURI().toString());
                if (!refGOptions.containsKey(option.getiD())) {
                    refGOptions.put(option.getiD(), new SoftReference(image_goption));
                } else if (refGOptions.get(option.getiD()) == null) {
                    refGOptions.replace(option.getiD(), new SoftReference(image_goption));
                }

            }
        }
        if (image_goption != null) {

            ImageView iv2 = new ImageView();
            iv2.setImage(image_goption);
            iv2.setFitWidth(widthImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnGOption.getPrefHeight());
            paneName.setPrefWidth(btnGOption.getPrefWidth());

            Label nameCategory = new Label(option.getName());
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);

            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage, 0, 0);
            paneName.add(nameCategory, 0, 1);
            image_goption_heights.add(iv2.getBoundsInLocal().getHeight());
            btnGOption.setGraphic(paneName);
            existImage = true;

        }
        if (!existImage) {
            btnGOption.setText(option.getName());
        }
    }

    /**
     * Graphic for a catalog product button. With a picture, a StackPane of the picture (75% of the
     * height, fitted to 80% of the width) and the price label sits above the name in the remaining
     * 25%. Without one, the name takes 95% of the height above the price. The picture is cached in
     * refProducts by product id, which addTicketLine also reads to give the line its picture.
     */
    private void addImageProduct(Button btnProduct, ProductInfoExt product) {
        boolean existImage = false;
        GridPane paneProduct = new GridPane();
        paneProduct.setPrefHeight(btnProduct.getPrefHeight());
        paneProduct.setPrefWidth(btnProduct.getPrefWidth());
        double heightImage = btnProduct.getPrefHeight() * 0.75;
        double widthImage = btnProduct.getPrefWidth();
        Label priceProduct = new Label(Formats.CURRENCY.formatValue(product.getPriceSell()));
        priceProduct.setStyle("-fx-font-size: 16pt; -fx-text-fill: #ffffff; -fx-border-color: "
                + color_hex + "; -fx-background-color: " + color_hex + ";");
        priceProduct.setAlignment(Pos.CENTER);
        priceProduct.setPrefWidth(btnProduct.getPrefWidth() * 0.2);
        priceProduct.setPrefHeight(btnProduct.getPrefHeight() * 0.2);

        Label nameProduct = new Label(product.getName());
        nameProduct.setAlignment(Pos.CENTER);
        nameProduct.setPrefWidth(paneProduct.getPrefWidth());
        nameProduct.setStyle("-fx-text-fill: #000000;");
        Image image_product = null;
        File image = null;
        if (refProducts.containsKey(product.getID())) {
            if (refProducts.get(product.getID()) != null) {
                image_product = (Image) refProducts.get(product.getID()).get();
            }
        }

        if (image_product == null) {

            if (product.getPath() != null) {
                image = m_FilerUtils
                        .getFileFullPath("images/products/" + product.getPath());
            }

            if (image == null || !image.exists()) {
                try {
                    InputStream inputStream
                            = getClass().getResourceAsStream("/com/telvozo/images/product.png");
                    image = new File("src/main/resources/targetFile.tmp");
                    FileUtils.copyInputStreamToFile(inputStream, image);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);

                }

            }

            if (image.exists()) {
                image_product = new Image(image.toURI().toString());
                if (!refProducts.containsKey(product.getID())) {
                    refProducts.put(product.getID(), new SoftReference(image_product));
                } else if (refProducts.get(product.getID()) == null) {
                    refProducts.replace(product.getID(), new SoftReference(image_product));
                }

            }
        }
        if (image_product != null) {
            ImageView iv2 = new ImageView();
            iv2.setImage(image_product);
            iv2.setFitWidth(widthImage * 0.8);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            labelImage.setPrefHeight(btnProduct.getPrefHeight() * 0.75);
            labelImage.setPrefWidth(btnProduct.getPrefWidth());
            nameProduct.setPrefHeight(btnProduct.getPrefHeight() * 0.25);
            // price label laid over the bottom right of the picture
            GridPane panePrice = new GridPane();
            panePrice.setPrefWidth(labelImage.getPrefWidth());
            panePrice.setPrefHeight(labelImage.getPrefHeight());
            panePrice.setAlignment(Pos.BOTTOM_CENTER);
            GridPane pane_bottom_price = new GridPane();
            pane_bottom_price.setPrefWidth(widthImage * 0.8);
            pane_bottom_price.setPrefHeight(labelImage.getPrefHeight() * 0.2);
            pane_bottom_price.setAlignment(Pos.BOTTOM_RIGHT);
            pane_bottom_price.add(priceProduct, 0, 0);
            panePrice.add(pane_bottom_price, 0, 0);
            StackPane stackPane = new StackPane();
            stackPane.setPrefWidth(labelImage.getPrefWidth());
            stackPane.setPrefHeight(labelImage.getPrefHeight());
            stackPane.getChildren().add(labelImage);
             stackPane.getChildren().add(panePrice);
            paneProduct.add(stackPane, 0, 0);
            paneProduct.add(nameProduct, 0, 1);
            btnProduct.setGraphic(paneProduct);
            image_products_height.add(iv2.getBoundsInLocal().getHeight());
            existImage = true;

        }
        if (!existImage) {
            nameProduct.setPrefHeight(btnProduct.getPrefHeight() * 0.95);
            paneProduct.add(nameProduct, 0, 0);
            paneProduct.add(priceProduct, 0, 1);
            btnProduct.setGraphic(paneProduct);
        }

    }

    /**
     * Counts the chosen entries that belong to the group by matching item ids against the group's
     * items from the database. Each entry counts once, whatever its getNumberOption(). On a
     * database error the count is 0.
     */
    private int sizeOptions(SupplementProduct option) {
        int size = 0;
        try {
            List<SupplementItemInfo> optionsItem
                    = dlSales.getSuppelementsItemOrderAlpha(option.getiD());
            for (OptionItemOrder optionItem : listChoiceSupplement) {
                for (SupplementItemInfo supplement : optionsItem) {
                    if (optionItem.getSupplement() == supplement.getiD()) {
                        size++;
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);

        }
        return size;
    }

    /**
     * Opens an option group. Every tab is reset and this group's tab highlighted, with a white
     * left border if it starts a page. One square button per item, a fifth of the screen width, is
     * built; items already chosen start selected and go back into buttonOptions so chooseOption
     * can restyle them. Buttons take the tallest picture divided by 0.7, and showItems pages them
     * five per row. Example: 1080 wide gives 216 px squares.
     */
    private void loadItemOption(SupplementProduct option) throws BasicException {
        deselectButton(btnGIngredient);
        deselectBtnOption();
        deselectBtnPlat();
        boolean first_option = isFirst_GOptions(option);
        selectButton(goButtons.get(option.getiD()), first_option);
        double sizeIngredient = (AppVarUtils.getScreenDimension().getWidth() / 5);
        buttonItems.clear();
        List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItemOrderAlpha(option.getiD());
        boolean first_load = true;
        int index = 0;
        image_heights.clear();
        for (SupplementItemInfo optionItem : optionsItem) {

            Button btnItemOption = new Button();
            btnItemOption.setPrefHeight(sizeIngredient);
            btnItemOption.setPrefWidth(sizeIngredient);
            Label labelText = null;
            try {
                labelText = addImage(btnItemOption, optionItem, first_load, index);
                btnItemOption.getProperties().put("label", labelText);
                
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

            int size = btnItemOption.getChildrenUnmodifiable().size();

            if (existOption(optionItem) != -1) {
                buttonOptions.put(optionItem.getiD(), btnItemOption);
                btnItemOption.getStyleClass().add("text-white");
                if (labelText != null) {
                    labelText.getStyleClass().add("text-white");
                }
                btnItemOption.setStyle("-fx-background-color: " + color_hex + ";");
                if (size>0) {
                    btnItemOption.getChildrenUnmodifiable().get(btnItemOption.getChildrenUnmodifiable().size()).
                    getStyleClass().add("cell_borne_selected");
                }

            } else {
                btnItemOption.getStyleClass().add("cell_borne");
                if (labelText != null) {
                    labelText.getStyleClass().add("text-black");
                }
                if (size>0) {
                    btnItemOption.getChildrenUnmodifiable().get(btnItemOption.getChildrenUnmodifiable().size()).
                    getStyleClass().add("cell_borne");
                }
            }

            btnItemOption.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    // The group is captured together with the item, so the maximum check in
                    // chooseOption applies to this group.
                    chooseOption(optionItem, btnItemOption, option);
                }
            });
            buttonItems.add(btnItemOption);
            index++;
        }

        double height_button = 0.0;
        if (image_heights.size() > 0) {
            height_button = grand_height(image_heights) / 0.7;
            for (Button buttonItem : buttonItems) {
                buttonItem.setPrefHeight(height_button);
                if (buttonItem.getProperties().get("label") != null) {
                    ((Label) buttonItem.getProperties().get("label")).setPrefHeight(buttonItem.getPrefHeight() * 0.3);
                }
                if (buttonItem.getProperties().get("image") != null) {
                    ((Label) buttonItem.getProperties().get("image")).setPrefHeight(buttonItem.getPrefHeight() * 0.7);
                }
            }

        }
        showItems(buttonItems, height_button);
    }

    /**
     * Opens a plat. It highlights the plat's tab and builds a square button per item with
     * addImagePlat, pre-selecting items already in listProducts for this plat and index_carte.
     * Button heights are then evened out and showItems pages them.
     */
    private void loadItemPlat(CarteOrderInfo plat) throws BasicException {
        deselectButton(btnGIngredient);
        deselectBtnOption();
        deselectBtnPlat();
        boolean first_plat = isFirst_Plat(plat);
        selectButton(platButtons.get(plat.getId()), first_plat);
        double sizeBtnPlat = (AppVarUtils.getScreenDimension().getWidth() / 5);
        buttonPlats.clear();
        image_plats_height.clear();
        List<ProductInfoExt> itemsPlat = dlSales.getProductsByPlat(plat.getId());
        for (ProductInfoExt item : itemsPlat) {
            GridPane paneItemPlat = new GridPane();
            String nameItem = item.getName();
            if (item.getPriceSell() > 0) {
                nameItem += "\n" + Formats.CURRENCY.formatValue(item.getPriceSell());
            }
            Button btnItem = new Button();
            Label nameProduct = new Label(nameItem);
            btnItem.setPrefHeight(sizeBtnPlat);
            btnItem.setPrefWidth(sizeBtnPlat);
            try {
                addImagePlat(btnItem, item);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
            if (existItem(item, plat) != -1) {
                btnItem.getStyleClass().add("cell_borne_selected");
                btnItem.setStyle("-fx-background-color: " + color_hex + ";");
            } else {
                btnItem.getStyleClass().add("cell_borne");
            }
            btnItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    chooseItem(item, plat, paneItemPlat, btnItem, nameProduct);
                }
            });
            buttonPlats.add(btnItem);

        }
        double height_button = 0.0;
        if (image_plats_height.size() > 0) {
            height_button = grand_height(image_plats_height) / 0.7;
            for (Button buttonItem : buttonPlats) {
                buttonItem.setPrefHeight(height_button);
            }
        }

        showItems(buttonPlats, height_button);
    }

    /**
     * Opens the ingredients tab with text-only, upper-case square buttons, prefixed with "Sans"
     * when an ingredient is already toggled. This tab always gets the white left border, since it
     * is the first tab of page 0. The square size itself is passed to showItems as the row height.
     */
    private void loadItemIngredient(List<SupplementItemInfo> ingredients) throws BasicException {

        selectButton(btnGIngredient, true);
        deselectBtnOption();
        deselectBtnPlat();
        double sizeIngredient = (AppVarUtils.getScreenDimension().getWidth() / 5);
        List<Button> btnIngredients = new ArrayList<>();
        for (SupplementItemInfo ingredient : ingredients) {
            Button btnIngredient = new Button();
            btnIngredient.setPrefHeight(sizeIngredient);
            btnIngredient.setPrefWidth(sizeIngredient);
            btnIngredient.getStyleClass().add("padding-1");
            if (existIngredient(ingredient) != -1) {
                btnIngredient.setText("Sans " + ingredient.getName().toUpperCase());
                btnIngredient.getStyleClass().add("text-white");
                btnIngredient.setStyle("-fx-background-color: " + color_hex + ";");
            } else {
                btnIngredient.setText(ingredient.getName().toUpperCase());
                btnIngredient.getStyleClass().add("cell_borne");
            }
            btnIngredient.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    chooseIngredient(ingredient, btnIngredient);
                }
            });
            btnIngredients.add(btnIngredient);
        }
        showItems(btnIngredients, sizeIngredient);
    }

    /**
     * Price shown in the header: the base price (productCurrent's sell price, or else the line's
     * product price) plus every option and plat item price, times the line's quantity when a line
     * is shown. Example: 8.50 + 1.00 at quantity 2 gives 19.00. While a new product is composed,
     * currentLine is null and the factor is 1.
     */
    private double getProductPrice() {
        double price = 0.0;
        if (productCurrent != null) {
            price = productCurrent.getPriceSell();
        } else {
            price = currentLine.getPriceProduct();
        }
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            price += optionItemOrder.getPrice();
        }
        for (ProductTicket item : listProducts) {
            price += item.getPriceProduct();
        }
        double unit = 1.0;
        if (currentLine != null) {
            unit = currentLine.getMultiply();
        }
        return price * unit;
    }

    private String printPrice(double price) {
        return Formats.CURRENCY.formatValue(price);
    }

    /**
     * Builds the pages of group tabs in a fixed order: the ingredients tab if any, then one tab
     * per option group, then one per plat. Each tab gets a global index, stored in its properties
     * and in allGroupe. Tabs are 200 wide, and a page holds ceil((screen width - 100) / 200) of
     * them. Example: 1080 wide gives ceil(980 / 200) = 5 per page, so 1 + 4 options + 2 plats = 7
     * tabs make 2 pages.
     */
    private void loadAll(List<SupplementItemInfo> ingredients, List<SupplementProduct> options, List<CarteOrderInfo> plats) throws URISyntaxException, BasicException {
        if (ingredients.size() > 0) {
            firstElement = "ingredients";
        } else if (options.size() > 0) {
            firstElement = "options";
        } else if (plats.size() > 0) {
            firstElement = "plats";
        }
        allGroupe.clear();
        firstGOptions.clear();
        firstElementOfPage.clear();
        goButtons.clear();
        firstPlat.clear();
        platButtons.clear();
        // Total tab count; the ingredients group counts as a single tab.
        int sizeGO = options.size() + plats.size();
        if (ingredients.size() > 0) {
            sizeGO++;
        }
        double widthGO = 200.0;
        double width_goptions = getWidth_goptions();
        int supportedGO
                = (int) Math.ceil(width_goptions / widthGO);
        numberPageGO = (int) Math.ceil(((double) sizeGO / supportedGO));
        panesGO = new GridPane[numberPageGO];
        // With several pages, 100 px of width are left for the arrow panes.
        if (numberPageGO > 1) {
            list_goptions.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() - 100);

        } else {
            list_goptions.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());

        }
        for (int j = 0; j < numberPageGO; j++) {
            panesGO[j] = new GridPane();
            panesGO[j].setAlignment(Pos.BOTTOM_CENTER);
            panesGO[j].setPrefWidth(list_goptions.getPrefWidth());
            panesGO[j].getStyleClass().add("bg-white");

        }
        rowSupported = supportedGO;
        int rowGO = 0;
        int indexGO = 0;
        pageGO = 0;
        indexGroupe = 0;
        if (ingredients.size() > 0) {
            btnGIngredient = new Button("Ingredients");
            btnGIngredient.setPrefHeight(getHeight_groupeOptions());
            btnGIngredient.setPrefWidth(widthGO);
            btnGIngredient.getStyleClass().add("go-cell-borne");
            btnGIngredient.getProperties().put(DATA_KEY_INDEX, 0);
            btnGIngredient.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    try {
                        // The click handlers set indexAllG from the stored index, so nextOption
                        // continues from the tab the customer picked.
                        int index = (int) btnGIngredient.getProperties().get(DATA_KEY_INDEX);
                        loadItemIngredient(ingredients);
                        indexAllG = index;
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });
            allGroupe.put(indexGroupe, "ingredients");
            // rowGO is the column within the page; after the last column, the next tab starts a
            // new page.
            panesGO[indexGO].add(btnGIngredient, rowGO, 0);
            if (rowGO == 0) {
                firstElementOfPage.put(indexGO, "ingredients");
            }
            if (rowSupported - 1 == rowGO) {
                rowGO = 0;
                indexGO++;
            } else {
                rowGO++;
            }
            indexGroupe++;

        }
        image_goption_heights.clear();
        for (SupplementProduct option : options) {

            Button btnGOption = new Button();
            btnGOption.setPrefHeight(getHeight_groupeOptions());
            btnGOption.setPrefWidth(widthGO);
            try {
                addImageGOption(btnGOption, option);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
            btnGOption.getStyleClass().add("go-cell-borne");
            btnGOption.getProperties().put(DATA_KEY_INDEX, indexGroupe);
            btnGOption.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    try {
                        int index = (int) btnGOption.getProperties().get(DATA_KEY_INDEX);
                        loadItemOption(option);
                        indexAllG = index;
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });
            allGroupe.put(indexGroupe, "options");
            groupeOption.put(indexGroupe, option);
            goButtons.put(option.getiD(), btnGOption);
            // The first tab of each page is recorded, so page turns can open it and selectButton
            // can draw its left border in white.
            if (rowGO == 0) {
                firstElementOfPage.put(indexGO, "options");
                firstGOptions.put(indexGO, option);
            }
            panesGO[indexGO].add(btnGOption, rowGO, 0);

            if (rowSupported - 1 == rowGO) {
                rowGO = 0;
                indexGO++;
            } else {
                rowGO++;
            }
            indexGroupe++;

        }
        for (CarteOrderInfo plat : plats) {
            Button btnPlat = new Button(plat.getName());
            btnPlat.setWrapText(true);
            btnPlat.setPrefHeight(getHeight_groupeOptions());
            btnPlat.setPrefWidth(widthGO);

            btnPlat.getStyleClass().add("go-cell-borne");
            btnPlat.getProperties().put(DATA_KEY_INDEX, indexGroupe);
            btnPlat.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    try {
                        loadItemPlat(plat);
                        int index = (int) btnPlat.getProperties().get(DATA_KEY_INDEX);
                        indexAllG = index;
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });
            allGroupe.put(indexGroupe, "plats");
            groupePlat.put(indexGroupe, plat);
            platButtons.put(plat.getId(), btnPlat);
            if (rowGO == 0) {
                firstElementOfPage.put(indexGO, "plats");
                firstPlat.put(indexGO, plat);
            }
            panesGO[indexGO].add(btnPlat, rowGO, 0);
            if (rowSupported - 1 == rowGO) {
                rowGO = 0;
                indexGO++;
            } else {
                rowGO++;
            }
            indexGroupe++;
        }
        // Tabs start at 13.5% of the screen height, 259.2 on a 1920-high screen. When a picture
        // needs more (tallest height / 0.7), every tab is raised to that height.
        double height_button = getHeight_groupeOptions();
        if (image_goption_heights.size() > 0) {
            height_button = grand_height(image_goption_heights) / 0.7;
            if (height_button > getHeight_groupeOptions()) {
                if (btnGIngredient != null) {
                    btnGIngredient.setPrefHeight(height_button);
                }

                for (Button buttonItem : platButtons.values()) {
                    buttonItem.setPrefHeight(height_button);
                }
                for (Button buttonItem : goButtons.values()) {
                    buttonItem.setPrefHeight(height_button);
                }

            }

        }
        pane_groupe_option_1.setPrefHeight(height_button);
        list_goptions.getChildren().clear();

        list_goptions.add(panesGO[pageGO], 0, 0);

        pane_groupe_option_1.getChildren().clear();
        loadFirst(firstElement);
        indexAllG = 0;
        // Arrow panes appear only when there are several pages, and on page 0 the previous pane is
        // left empty.
        if (numberPageGO > 1) {
            pane_previous_goption.getChildren().clear();
            pane_next_goption.getChildren().clear();
            pane_next_goption.add(btn_goption_next, 0, 0);
            pane_groupe_option_1.add(pane_previous_goption, 0, 0);
            pane_groupe_option_1.add(list_goptions, 1, 0);
            pane_groupe_option_1.add(pane_next_goption, 2, 0);

        } else {
            pane_groupe_option_1.add(list_goptions, 0, 0);

        }

    }

    private void deselectBtnOption() {
        for (Button btnGOption : goButtons.values()) {
            deselectButton(btnGOption);
        }

    }

    private void deselectBtnPlat() {
        for (Button btnPlat : platButtons.values()) {
            deselectButton(btnPlat);
        }
    }

    /**
     * Marks a tab as selected by swapping go-cell-borne for go-cell-borne-selected. Borders follow
     * CSS order top, right, bottom, left: brand, brand, light grey, then brand, or white for the
     * first tab on a page. A null button is ignored.
     */
    private void selectButton(Button btn, boolean first) {
        if (btn != null) {
            if (btn.getStyleClass().contains("go-cell-borne")) {
                btn.getStyleClass().remove("go-cell-borne");
            }
            if (!btn.getStyleClass().contains("go-cell-borne-selected")) {
                btn.getStyleClass().add("go-cell-borne-selected");
            }
            String border_left = color_hex;
            if (first) {
                border_left = "#ffffff";
            }
            btn.setStyle("-fx-border-color: " + color_hex + " " + color_hex
                    + " #F2F1F1" + " " + border_left + ";");
        }
    }

    /**
     * Returns a tab to the plain look: white borders with a brand-coloured bottom edge. A null
     * button is ignored.
     */
    private void deselectButton(Button btn) {
        if (btn != null) {
            if (btn.getStyleClass().contains("go-cell-borne-selected")) {
                btn.getStyleClass().remove("go-cell-borne-selected");
            }

            if (!btn.getStyleClass().contains("go-cell-borne")) {
                btn.getStyleClass().add("go-cell-borne");
            }
            btn.setStyle("-fx-border-color: #ffffff  #ffffff " + color_hex + " #ffffff;");
        }
    }

    /**
     * Opens the first tab of the current page according to its kind; options and plats are taken
     * from firstGOptions and firstPlat at pageGO. A null or empty kind does nothing.
     */
    private void loadFirst(String firstElement) throws BasicException {
        if (firstElement != null && !firstElement.isEmpty()) {
            switch (firstElement) {
                case "ingredients":
                    loadItemIngredient(ingredients);
                    break;
                case "options":
                    loadItemOption(firstGOptions.get(pageGO));
                    break;
                case "plats":
                    loadItemPlat(firstPlat.get(pageGO));
                    break;
            }
        }
    }

    public void returnToCatalog() {

        showCatalog();
    }

    /**
     * Loads a product picture into pic_product, decoded to fit 15% of the screen width by 10% of
     * its height with the ratio kept and smoothing on. When the product's file is missing, the
     * bundled picture is used.
     */
    private void setImageProduct(ProductInfoExt product) {

        double widthImage = AppVarUtils.getScreenDimension().getWidth() * 0.15;
        double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.1;
        File image = null;

        if (product.getPath() != null) {
            image = m_FilerUtils
                    .getFileFullPath("images/products/" + product.getPath());
        }

        if (image == null || !image.exists()) {
            try {
                InputStream inputStream
                        = getClass().getResourceAsStream("/com/telvozo/images/product.png");
                image = new File("src/main/resources/targetFile.tmp");

                FileUtils.copyInputStreamToFile(inputStream, image);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

        }
        if (image.exists()) {
            Image img_logo
                    = new Image(image.toURI().toString(),
                            widthImage, heightImage, true, true);
            pic_product.setSmooth(true);
            pic_product.setPreserveRatio(true);
            pic_product.setImage(img_logo);
        }

    }

    /**
     * Puts the logo into pic and pic_additional. The bundled restau.png is copied to the temporary
     * file first. When AppLocal.logo_main names a file, images/logos is used instead, and if that
     * file is missing neither view changes. Both views are fitted to 14% of the screen width, and
     * height_header takes the fitted height. Example: 1080 wide gives 151.2 px, so a 400x200 logo
     * is 75.6 high.
     */
    private void setImageLogo() {

        try {
            double widthImage = AppVarUtils.getScreenDimension().getWidth() * 0.2 * 0.7;
            double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.1 * 0.8;
            File image = null;
            Image img_logo = null;
            InputStream inputStream
                    = getClass().getResourceAsStream("/com/telvozo/images/restau.png");
            image = new File("src/main/resources/targetFile.tmp");

            FileUtils.copyInputStreamToFile(inputStream, image);
            if ((AppLocal.logo_main != null) && (!AppLocal.logo_main.isEmpty())) {
                String path = AppLocal.logo_main;
                image = m_FilerUtils
                        .getFileFullPath("images/logos/" + path);
            }

            if (image.exists()) {

                img_logo
                        = new Image(image.toURI().toString());
            }
            if (img_logo != null) {

                pic.setImage(img_logo);
                pic.setFitWidth(widthImage);
                pic.setPreserveRatio(true);
                pic.setSmooth(true);
                pic.setCache(true);

                pic_additional.setImage(img_logo);
                pic_additional.setFitWidth(widthImage);
                pic_additional.setPreserveRatio(true);
                pic_additional.setSmooth(true);
                pic_additional.setCache(true);

                height_header = pic.getBoundsInLocal().getHeight();
            }
        } catch (IOException ex) {
            Logger.getLogger(CatalogueController.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The header price comes from getProductPrice, so the working lists and currentLine must
     * already be set for the product shown.
     */
    private void showFirstPaneProduct(ProductInfoExt product) {

        price_product.setText(printPrice(getProductPrice()));
        name_product.setText(product.getName());

    }

    /**
     * Fills an extra-product card. The button becomes 70% of the card and shows the picture
     * (fitted to 80% of the card width) with the price over its bottom right; the name takes 15%
     * and the footer follows. The cache is refAddtionals, keyed by product id. The three rows are
     * also stored in the card's properties so selection can re-add them without rebuilding.
     */
    private void addImageAdditional(ProductInfoExt product, Button btnProduct,
            GridPane paneProduct, Label priceProduct, GridPane pane_footer) {
        double widthImage = paneProduct.getPrefWidth();

        Image image_additional = null;
        File image = null;
        if ((refAddtionals.get(product.getID()) != null)) {
            image_additional = (Image) refAddtionals.get(product.getID()).get();

        }

        if (image_additional == null) {

            if (product.getPath() != null) {
                image = m_FilerUtils
                        .getFileFullPath("images/products/" + product.getPath());
            }

            if (image == null || !image.exists()) {
                try {
                    InputStream inputStream
                            = getClass().getResourceAsStream("/com/telvozo/images/product.png");
                    image = new File("src/main/resources/targetFile.tmp");
                    FileUtils.copyInputStreamToFile(inputStream, image);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }

            }

            if (image.exists()) {
                image_additional = new Image(image.toURI().toString());
                if (!refAddtionals.containsKey(product.getID())) {
                    refAddtionals.put(product.getID(), new SoftReference(image_additional));
                } else if (refAddtionals.get(product.getID()) == null) {
                    refAddtionals.replace(product.getID(), new SoftReference(image_additional));
                }

            }
        }
        btnProduct.setPrefWidth(paneProduct.getPrefWidth());
        btnProduct.setPrefHeight(paneProduct.getPrefHeight() * 0.7);
        GridPane panePrice = new GridPane();
        panePrice.setPrefWidth(btnProduct.getPrefWidth());
        panePrice.setPrefHeight(btnProduct.getPrefHeight());
        panePrice.setAlignment(Pos.BOTTOM_LEFT);
        GridPane pane_bottom_price = new GridPane();
        pane_bottom_price.setPrefWidth(btnProduct.getPrefWidth() * 0.8);
        pane_bottom_price.setPrefHeight(btnProduct.getPrefHeight() * 0.2);
        pane_bottom_price.setAlignment(Pos.BOTTOM_RIGHT);
        pane_bottom_price.add(priceProduct, 0, 0);
        panePrice.add(pane_bottom_price, 0, 0);
        Label labelImage = new Label();
        labelImage.setPrefWidth(btnProduct.getPrefWidth());
        labelImage.setPrefHeight(btnProduct.getPrefHeight());

        StackPane stackPane = new StackPane();
        stackPane.setPrefWidth(labelImage.getPrefWidth());
        stackPane.setPrefHeight(labelImage.getPrefHeight());
        stackPane.getChildren().add(labelImage);
        stackPane.getChildren().add(panePrice);
        btnProduct.setGraphic(stackPane);
        Label nameProduct = new Label(product.getName());
        nameProduct.setPrefWidth(paneProduct.getPrefWidth());
        nameProduct.setPrefHeight(paneProduct.getPrefHeight() * 0.15);
        nameProduct.setAlignment(Pos.CENTER);
        if (image_additional != null) {
            ImageView image_back = new ImageView();
            image_back.setImage(image_additional);
            image_back.setFitWidth(widthImage*0.8);
            image_back.setPreserveRatio(true);
            image_back.setSmooth(true);
            image_back.setCache(true);
            labelImage.setGraphic(image_back);
            image_additionnal_height.add(image_back.getBoundsInLocal().getHeight());
        }

        paneProduct.add(btnProduct, 0, 0);
        paneProduct.add(nameProduct, 0, 1);
        paneProduct.add(pane_footer, 0, 2);
        paneProduct.getProperties().
                put("button", btnProduct);
        paneProduct.getProperties().
                put("name", nameProduct);
        paneProduct.getProperties().
                put("footer", pane_footer);

    }

    /**
     * Returns the largest value in the list. The list must not be empty, since its first element
     * seeds the maximum; every caller checks the size first.
     */
    private double grand_height(List<Double> heights) {
        double max = heights.get(0);

        for (Double image_height : heights) {

            if (max < image_height) {
                max = image_height;
            }
        }

        return max;
    }

    /**
     * Removes every copy of text-black before adding text-white. remove(Object) on the style class
     * list drops one copy at a time, and repeated toggles can leave several copies. Counting first
     * avoids changing the list while iterating over it.
     */
    private void selectLabelItem(Label labelText) {
        int number_black = 0;
        for (String styleClas : labelText.getStyleClass()) {
            if (styleClas.equals("text-black")) {
                number_black++;
            }
        }
        for (int i = 0; i < number_black; i++) {
            labelText.getStyleClass().remove("text-black");
        }

        labelText.getStyleClass().add("text-white");
    }

    /**
     * Mirror of selectLabelItem: every text-white copy is removed, then text-black is added.
     */
    private void deselectLabelItem(Label labelText) {
        int number_white = 0;
        for (String styleClas : labelText.getStyleClass()) {
            if (styleClas.equals("text-white")) {
                number_white++;
            }
        }
        for (int i = 0; i < number_white; i++) {
            labelText.getStyleClass().remove("text-white");
        }

        labelText.getStyleClass().add("text-black");
    }

    /**
     * Shows the next page of tabs and opens its first tab. indexAllG becomes that tab's global
     * index, rowSupported * pageGO, which holds because every page before the last is full.
     * Example: with 5 tabs a page, page 1 starts at index 5. The next arrow disappears on the last
     * page.
     */
    public void nextPageGroupe() {

        if (pageGO < (numberPageGO - 1)) {
            pageGO++;
            try {
                loadFirst(firstElementOfPage.get(pageGO));
            } catch (BasicException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

            list_goptions.getChildren().clear();
            list_goptions.add(panesGO[pageGO], 0, 0);

            indexAllG = rowSupported * pageGO;

            pane_previous_goption.getChildren().clear();
            pane_previous_goption.add(btn_goption_previous, 0, 0);
            if (pageGO == numberPageGO - 1) {
                pane_next_goption.getChildren().clear();
            } else {
                pane_next_goption.getChildren().clear();
                pane_next_goption.add(btn_goption_next, 0, 0);;

            }
        }
    }

    /**
     * True when the plat starts any page of tabs; selectButton then draws a white left border.
     */
    private boolean isFirst_Plat(CarteOrderInfo plat) {
        boolean found = false;
        for (CarteOrderInfo value : firstPlat.values()) {
            if (value.getId()
                    == plat.getId()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * True when the option group starts any page of tabs, with the same effect on selectButton.
     */
    private boolean isFirst_GOptions(SupplementProduct option) {
        boolean found = false;
        for (SupplementProduct value : firstGOptions.values()) {
            if (value.getiD()
                    == option.getiD()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Logo height plus half of the 60% product area. Example: 75.6 + 576 on a 1920-high screen.
     */
    private double getNewPosition() {
        double position = height_header;
        position += AppVarUtils.getScreenDimension().getHeight() * 0.6 / 2;
        return position;
    }

    /**
     * Product grid height: 60% of the screen, 1152 on a 1920-high screen.
     */
    private double getHeight_Product() {
        return AppVarUtils.getScreenDimension().getHeight() * 0.6;
    }

    /**
     * Item grid height: 0.9 * 0.75 * 0.8 = 54% of the screen, 1036.8 on a 1920-high screen.
     */
    private double getHeight_itemsOptions() {
        return AppVarUtils.getScreenDimension().getHeight() * 0.9 * 0.75 * 0.8;
    }

    /**
     * Extra-product grid height: 67.5% of the screen, 1296 on a 1920-high screen.
     */
    private double getHeight_additionnals() {
        return AppVarUtils.getScreenDimension().getHeight() * 0.75 * 0.9;
    }

    /**
     * Default tab height: 13.5% of the screen.
     */
    private double getHeight_groupeOptions() {
        return AppVarUtils.getScreenDimension().getHeight() * 0.9 * 0.75 * 0.2;
    }

    /**
     * Moves one page back. The next arrow is always shown afterwards, and the previous arrow only
     * while an earlier page remains.
     */
    public void lastPaneProduct() {
        if (page_product > 0) {
            page_product--;
            list_products.getChildren().clear();
            list_products.add(pane_products[page_product], 0, 0);
            pane_next_products.getChildren().clear();
            pane_next_products.add(btn_products_next, 0, 0);
            if (page_product == 0) {
                pane_preview_product.getChildren().clear();

            } else {
                pane_preview_product.getChildren().clear();
                pane_preview_product.add(btn_products_previous, 0, 0);

            }
        }
    }

    /**
     * Moves one page forward. The previous arrow is shown, and the next arrow is removed on the
     * last page.
     */
    public void nextPageProduct() {
        if (page_product < (number_pages_products - 1)) {
            page_product++;

            list_products.getChildren().clear();
            list_products.add(pane_products[page_product], 0, 0);
            pane_preview_product.getChildren().clear();
            pane_preview_product.add(btn_products_previous, 0, 0);
            if (page_product == (number_pages_products - 1)) {
                pane_next_products.getChildren().clear();
            } else {
                pane_next_products.getChildren().clear();
                pane_next_products.add(btn_products_next, 0, 0);;

            }
        }
    }

    /**
     * Pages item buttons five per row, with rows per page = round(54% of screen height / button
     * height). Example: a 1920-high screen and 216 px buttons give round(4.8) = 5 rows and 25
     * items a page, so 30 items make 2 pages. Layout and arrows follow the same rules as
     * loadProducts.
     */
    private void showItems(List<Button> items, double height_button) {
        double height_items = getHeight_itemsOptions();
        double max_lines = (int) Math.round(height_items / height_button);
        number_page_item = (int) Math.ceil((double) items.size() / (max_lines * 5));
        pane_items = new GridPane[number_page_item];
        for (int i = 0; i < number_page_item; i++) {
            pane_items[i] = new GridPane();
            pane_items[i].setVgap(2);
            pane_items[i].setHgap(2);
            pane_items[i].setAlignment(Pos.CENTER);
            pane_items[i].getStyleClass().add("bg-F2F1F1");
        }
        int index_item = 0;
        int column_item = 0;
        int row_item = 0;
        for (Button buttonItem : items) {
            pane_items[index_item].add(buttonItem, column_item, row_item);
            // Column 4 is the last of the five columns.
            if (column_item < 4) {
                column_item++;
            } else if (row_item < max_lines - 1) {
                row_item++;
                column_item = 0;
            } else {
                index_item++;
                row_item = 0;
                column_item = 0;
            }
        }
        pane_items_option.getChildren().clear();
        list_items.getChildren().clear();
        if (number_page_item
                > 0) {

            page_item = 0;
            list_items.add(pane_items[page_item], 0, 0);
            if (number_page_item
                    <= 1) {
                pane_items_option.add(list_items, 0, 0);
            } else {
                pane_previous_item.getChildren().clear();
                pane_next_item.getChildren().clear();
                pane_next_item.add(btn_item_next, 0, 0);
                pane_items_option.add(pane_previous_item, 0, 0);
                pane_items_option.add(list_items, 0, 1);
                pane_items_option.add(pane_next_item, 0, 2);
            }
        }
    }

    /**
     * Goes back one item page, with the arrows updated as for the product pages.
     */
    public void lastPaneItem() {

        if (page_item > 0) {

            page_item--;
            list_items.getChildren().clear();
            list_items.add(pane_items[page_item], 0, 0);
            pane_next_item.getChildren().clear();
            pane_next_item.add(btn_item_next, 0, 0);
            if (page_item == 0) {
                pane_previous_item.getChildren().clear();
            } else {
                pane_previous_item.getChildren().clear();
                pane_previous_item.add(btn_item_previous, 0, 0);;

            }
        }
    }

    /**
     * Goes forward one item page; the next arrow is removed on the last page.
     */
    public void nextPageItem() {
        if (page_item < (number_page_item - 1)) {
            page_item++;

            list_items.getChildren().clear();
            list_items.add(pane_items[page_item], 0, 0);
            pane_previous_item.getChildren().clear();
            pane_previous_item.add(btn_item_previous, 0, 0);
            if (page_item == (number_page_item - 1)) {
                pane_next_item.getChildren().clear();
            } else {
                pane_next_item.getChildren().clear();
                pane_next_item.add(btn_item_next, 0, 0);;

            }
        }
    }

    /**
     * Returns the position of the first ticket line tagged with this dessert id, or -1.
     */
    private int indice_line_dessert(int id_dessert) {
        int found = -1;
        int index = 0;
        for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
            if (line.getId_dessert() == id_dessert) {
                found = index;
                break;
            }
            index++;
        }
        return found;
    }

    /**
     * Removes the product's dessert line from the ticket, if there is one, and rebuilds the cart.
     */
    private void removeLine_dessert(ProductInfoExt product) {
        if (indice_line_dessert(product.getID()) != -1) {
            TicketLineInfo line
                    = AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID()));
            AppLocal.ticketBorne.getLines().remove(line);
            loadPanier();
        }
    }

    /**
     * For a line tagged with a dessert id, the product is dropped from listChoiceAdditionnals and
     * the extra-product cards are rebuilt so their selection follows the ticket. Lines with
     * id_dessert -1 are left alone.
     */
    private void removeDessert(TicketLineInfo line) {
        if (line.getId_dessert() != -1) {
            try {
                listChoiceAdditionnals.remove(existAdditionnal(line.getId_dessert()));
                loadAdditionnals();
            } catch (BasicException ex) {
                Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    /**
     * Quantity text: whole numbers use the integer format, so 2.0 prints as 2; others use the
     * decimal format, for example 1.5.
     */
    private String printMultiplity(double multiply) {
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }

    }

    /**
     * Goes back one page of extra products; the previous arrow disappears on page 0.
     */
    public void lastPaneAdditionnal() {
        if (page_additionnal > 0) {
            page_additionnal--;
            list_additional.getChildren().clear();
            list_additional.add(pane_additionnals[page_additionnal], 0, 0);
            pane_next_additional.getChildren().clear();
            pane_next_additional.add(btn_additional_next, 0, 0);;

            if (page_additionnal == 0) {
                pane_preview_additional.getChildren().clear();
            } else {
                pane_preview_additional.getChildren().clear();
                pane_preview_additional.add(btn_additional_previous, 0, 0);
            }
        }
    }

    /**
     * Goes forward one page of extra products; the next arrow disappears on the last page.
     */
    public void nextPageAdditionnal() {
        if (page_additionnal < (number_page_additionnal - 1)) {
            page_additionnal++;
            list_additional.getChildren().clear();
            list_additional.add(pane_additionnals[page_additionnal], 0, 0);
            pane_preview_additional.getChildren().clear();
            pane_preview_additional.add(btn_additional_previous, 0, 0);
            if (page_additionnal == (number_page_additionnal - 1)) {
                pane_next_additional.getChildren().clear();
            } else {
                pane_next_additional.getChildren().clear();
                pane_next_additional.add(btn_additional_next, 0, 0);;

            }
        }
    }

    /**
     * Pages the extra-product cards three per row, with rows per page = round(67.5% of screen
     * height / card height). Example: a 1920-high screen and 400-high cards give round(3.24) = 3
     * rows and 9 cards a page, so 10 cards make 2 pages.
     */
    private void showAdditionnal(List<GridPane> items, double height_pane) {
        double height_additionnals = getHeight_additionnals();
        double max_lines = (int) Math.round(height_additionnals / height_pane);
        number_page_additionnal = (int) Math.ceil(items.size() / (max_lines * 3));
        pane_additionnals = new GridPane[number_page_additionnal];
        for (int i = 0; i < number_page_additionnal; i++) {
            pane_additionnals[i] = new GridPane();
            pane_additionnals[i].setVgap(5);
            pane_additionnals[i].setHgap(5);
            pane_additionnals[i].setAlignment(Pos.CENTER);
            pane_additionnals[i].getStyleClass().add("bg-white");
        }
        int index_additionnal = 0;
        int column_additionnal = 0;
        int row_additionnal = 0;
        for (GridPane paneItem : items) {
            pane_additionnals[index_additionnal].add(paneItem, column_additionnal, row_additionnal);
            if (column_additionnal < 2) {
                column_additionnal++;
            } else if (row_additionnal < max_lines - 1) {
                row_additionnal++;
                column_additionnal = 0;
            } else {
                index_additionnal++;
                row_additionnal = 0;
                column_additionnal = 0;
            }
        }
        scroll_additional.getChildren().clear();
        list_additional.getChildren().clear();
        if (number_page_additionnal
                > 0) {
            page_additionnal = 0;
            list_additional.add(pane_additionnals[page_additionnal], 0, 0);
            if (number_page_additionnal
                    <= 1) {
                scroll_additional.add(list_additional, 0, 0);
            } else {
                pane_preview_additional.getChildren().clear();
                scroll_additional.add(pane_preview_additional, 0, 0);
                scroll_additional.add(list_additional, 0, 1);
                scroll_additional.add(pane_next_additional, 0, 2);
            }
        }
    }

    /**
     * Shows the previous page of tabs, opens its first tab and sets indexAllG to its global index,
     * rowSupported * pageGO. The previous arrow disappears on page 0.
     */
    public void lastPageGroupe() {

        if (pageGO > 0) {
            pageGO--;
            try {
                loadFirst(firstElementOfPage.get(pageGO));
            } catch (BasicException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
            list_goptions.getChildren().clear();
            list_goptions.add(panesGO[pageGO], 0, 0);
            indexAllG = rowSupported * pageGO;
            pane_next_goption.getChildren().clear();
            pane_next_goption.add(btn_goption_next, 0, 0);

            if (pageGO == 0) {
                pane_previous_goption.getChildren().clear();
            } else {
                pane_previous_goption.getChildren().clear();
                pane_previous_goption.add(btn_goption_previous, 0, 0);
            }
        }
    }

    /**
     * Width available for tabs: the screen width less 100 px kept for the arrows.
     */
    private double getWidth_goptions() {
        return (AppVarUtils.getScreenDimension().getWidth() - 100);
    }

    /**
     * Graphic for an option button in the line detail, built like addImage but from an
     * OptionItemOrder. It shares refOptions under the option item id, so a picture loaded on the
     * choice screen is reused. Both the picture label and the name label are stored in the
     * button's properties for loadSupplementLine's resizing.
     */
    private void addImageUpdate(Button btnItem, OptionItemOrder optionItem, int index) {
        String nameOption = optionItem.getNameSupplement().toUpperCase();
        boolean existImage = false;
        double heightImage = btnItem.getPrefHeight() * 0.7 * 0.8;
        double widthImage = btnItem.getPrefWidth() * 0.8;
        Label nameCategory = null;
        File image = null;
        Image image_option = null;
        if ((refOptions.containsKey(optionItem.getSupplement()))) {
            if (refOptions.get(optionItem.getSupplement()) != null) {
                image_option = (Image) refOptions.get(optionItem.getSupplement()).get();
            }
        }

        if (image_option == null) {

            if (optionItem.getPath() != null) {
                image = m_FilerUtils
                        .getFileFullPath("images/supplements/"
                                + optionItem.getPath());
            }

            if (image == null || !image.exists()) {
                try {
                    InputStream inputStream
                            = getClass().getResourceAsStream("/com/telvozo/images/product.png");
                    image = new File("src/main/resources/targetFile.tmp");

                    FileUtils.copyInputStreamToFile(inputStream, image);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);

                }

            }

            if (image.exists()) {
                image_option = new Image(image.toURI().toString());
                if (!refOptions.containsKey(optionItem.getSupplement())) {
                    refOptions.put(optionItem.getSupplement(), new SoftReference(image_option));
                } else if (refOptions.get(optionItem.getSupplement()) == null) {
                    refOptions.replace(optionItem.getSupplement(), new SoftReference(image_option));
                }

            }
        }
        if (image_option != null) {
            ImageView iv2 = new ImageView();
            iv2.setImage(image_option);
            iv2.setFitWidth(widthImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnItem.getPrefHeight());
            paneName.setPrefWidth(btnItem.getPrefWidth());

            nameCategory = new Label(nameOption);
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);

            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage, 0, 0);
            paneName.add(nameCategory, 0, 1);
            btnItem.getProperties().put("image",
                    labelImage);
            btnItem.getProperties().put("label",
                    nameCategory);
            btnItem.setGraphic(paneName);
            image_heights.add(iv2.getBoundsInLocal().getHeight());
            existImage = true;

        }
        if (!existImage) {
            btnItem.setText(nameOption);
            btnItem.setWrapText(true);
        }
    }

    /**
     * Plat item graphic for the line detail; it shares refPlats with addImagePlat under the item's
     * product id.
     */
    private void addImagePlatUpdate(Button btnIngredient, ProductTicket item) {
        String nameItem = item.getNameProduct().toUpperCase();
        boolean existImage = false;
        double heightImage = btnIngredient.getPrefHeight() * 0.7 * 0.8;
        double widthImage = btnIngredient.getPrefWidth() * 0.8;
        File image = null;
        Image image_plat = null;
        if (refPlats.containsKey(item.getIdProduct())) {
            if (refPlats.get(item.getIdProduct()) != null) {
                image_plat = (Image) refPlats.get(item.getIdProduct()).get();
            }
        }

        if (image_plat == null) {

            if (item.getPath() != null) {
                image = m_FilerUtils
                        .getFileFullPath("images/products/" + item.getPath());
            }

            if (image == null || !image.exists()) {
                try {
                    InputStream inputStream
                            = getClass().getResourceAsStream("/com/telvozo/images/product.png");
                    image = new File("src/main/resources/targetFile.tmp");

                    FileUtils.copyInputStreamToFile(inputStream, image);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);

                }

            }

            if (image.exists()) {
                image_plat = new Image(image.toURI().toString());
                if (!refPlats.containsKey(item.getIdProduct())) {
                    refPlats.put(item.getIdProduct(), new SoftReference(image_plat));
                } else if (refPlats.get(item.getIdProduct()) == null) {
                    refPlats.replace(item.getIdProduct(), new SoftReference(image_plat));
                }

            }
        }
        if (image_plat != null) {
            ImageView iv2 = new ImageView();
            iv2.setImage(image_plat);
            iv2.setFitWidth(widthImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnIngredient.getPrefHeight());
            paneName.setPrefWidth(btnIngredient.getPrefWidth());

            Label nameCategory = new Label(nameItem);
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);

            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage, 0, 0);
            paneName.add(nameCategory, 0, 1);
            btnIngredient.setGraphic(paneName);
            image_plats_height.add(iv2.getBoundsInLocal().getHeight());
            existImage = true;

        }
        if (!existImage) {
            btnIngredient.setText(nameItem);
        }
    }

    /**
     * Resets every category cell to scale 1 on both axes; the list items are CatalogCatagory
     * nodes.
     */
    private void zoomOut() {
        for (Object item : listCategories.getItems()) {
            ((CatalogCatagory) item).setScaleX(1);
            ((CatalogCatagory) item).setScaleY(1);
        }
    }

    /**
     * Removes the highlight from every category cell: white background, black text and no border.
     */
    private void deselectAllCategories() {
        for (Object item : listCategories.getItems()) {
            ((CatalogCatagory) item).getButton().setStyle("-fx-background-color: #ffffff; -fx-text-fill: #000000; -fx-border-width: 0; -fx-border-style: none;");
        }
    }
}
