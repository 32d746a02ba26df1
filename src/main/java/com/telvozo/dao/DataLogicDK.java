/*
 * Mirrors sales tickets into kitchen tables: TICKETS_KITCHEN holds the order header, LINES_KITCHEN
 * holds one row per unit of each sales line, and ITEMS_LINE holds that line's products. Header and
 * line inserts go through the raw JDBC connection so the generated keys can be read back, while
 * reads and updates go through the Session with PreparedSentence. init must run before any query,
 * because it sets the session and builds the shared SELECT prefixes. After that, addOrderKitchen
 * creates the order, updateOrderKitchen reconciles it against later edits, and finishLine with
 * preparefinishOrder closes it once every line is finished.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.NumericUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;

public class DataLogicDK extends BeanFactoryDataSingle {

    /**
     * Session behind every PreparedSentence; it is null until init is called.
     */
    protected Session s;
    /**
     * One statement field shared by addOrder and addLineKitchen; each overwrites it with a new
     * statement and closes it in its finally block.
     */
    protected PreparedStatement pstmt;
    /**
     * JDBC connection opened by DriverManager in either constructor and used only for the inserts
     * that need generated keys.
     */
    protected Connection con;
    FilerUtils m_FilerUtils = FilerUtils.getInstance();
    /**
     * Only the no-argument constructor creates this, and init builds the query prefixes only when
     * it is non-null.
     */
    private DataLogicSales m_dlSales = null;
    /**
     * SELECT column list for TICKETS_KITCHEN without a FROM clause; each caller appends its own
     * FROM, WHERE and ORDER BY.
     */
    private String requestTicketKitchen;
    /**
     * SELECT column list for LINES_KITCHEN, completed by callers in the same way; ID_LINE and
     * NUMERO_LINE are passed through AppLocal.SQLFunction with -1 and 0 as second arguments.
     */
    private String requestLineKitchen;

    /**
     * Creates a new instance of DataLogicDK
     * @throws java.sql.SQLException
     */
    public DataLogicDK() throws SQLException {
        // Connects to AppLocal.db_url as user APP before the sales logic is created.
        initializer();
        m_dlSales = new DataLogicSales();
    }

    /**
     * Opens only the connection; m_dlSales stays null, so a later init stores the session but
     * leaves both request prefixes null.
     */
    public DataLogicDK(String db_url, String db_user, String db_password) throws SQLException {
        initConnection(db_url, db_user, db_password);
    }

    private void initConnection(String db_url, String db_user, String db_password) throws SQLException {
        con = DriverManager.getConnection(db_url, db_user, db_password);
    }

    private void initializer() throws SQLException {
        String db_url = AppLocal.db_url;
        initConnection(db_url, "APP", "<db-password>");
    }

    @Override
    public void init(Session s) {
        this.s = s;
        if (m_dlSales != null) {
            m_dlSales.init(s);
            // Builds the SQL at init time because AppLocal.SQLFunction is only read here and is
            // then spliced into the text.
            requestLineKitchen = "SELECT ID, TICKET, PRODUCT, UNITS, NOTE, SIZE_PRODUCT, FINISHED, SUPPLEMENTS, INGREDIENTS, " + AppLocal.SQLFunction + "(ID_LINE, -1) as ID_LINE, STATUS , PAID, NUMLINE, LINES_SIZE, AFTER_SEPARATOR, PLACE_SERVED, TIME_SERVED, " + AppLocal.SQLFunction + "(NUMERO_LINE, 0) as NUMERO_LINE,  LABEL, INGREDIENTS_INCLUS, FINISHED_DATE  ";
            requestTicketKitchen = "SELECT ID, TOTAL, TYPE_ORDER, CREATED, CAISSE, NUM_ORDER, NUM_TABLE, BIPPER, COUVERTS, FINISHED, DATE_ORDER, STATUS, ID_TICKET ";
        }
    }

    /**
     * Looks up kitchen orders by source ticket ID and prefers the one whose CAISSE equals the
     * ticket's; if none matches it falls back to the first row, and with no rows it returns null.
     */
    private TicketKitchen getTicketByIdSource(TicketInfo ticket) throws BasicException {
        List<TicketKitchen> tickets = new PreparedSentence(s, requestTicketKitchen + "FROM TICKETS_KITCHEN  WHERE ID_TICKET = ?", SerializerWriteString.INSTANCE, TicketKitchen.getSerializerRead()).list(ticket.getId());
        for (TicketKitchen ticketSource : tickets) {
            if (ticketSource.getCaisse() != null && ticketSource.getCaisse().equals(ticket.getCaisse())) {
                return ticketSource;
            }
        }
        return (tickets.size() > 0) ? tickets.get(0) : null;
    }

    /**
     * Reconciles an existing kitchen order with the edited sales ticket and does nothing when no
     * kitchen order exists. It first cancels kitchen lines whose source line has gone, then copies
     * the header fields, then adds or cancels per-unit lines so that each source line's active
     * count equals its multiply.
     */
    public void updateOrderKitchen(TicketInfo ticket) throws SQLException, BasicException {
        TicketKitchen oldTicket = getTicketByIdSource(ticket);
        if (oldTicket != null) {
            int idTicket = oldTicket.getId();
            List<LineKitchen> oldLines = loadLines(idTicket);
            for (LineKitchen oldLine : oldLines) {
                boolean found = false;
                for (TicketLineInfo line : ticket.getLines()) {
                    // Source lines are matched only by ID, and the isNext flag is ignored here, so
                    // lines skipped below still keep their kitchen lines from being cancelled.
                    if (oldLine.getId_line_source() == line.getID()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // Cancelling only changes STATUS, so the row stays and loadLines still returns
                    // it.
                    changeStatusLine(oldLine.getId(), "Annulé");
                }
            }
            oldTicket.setType_order(ticket.getType());
            oldTicket.setBipper(ticket.getBipper());
            oldTicket.setNum_table(ticket.getNumTable());
            oldTicket.setCouverts(ticket.getCouverts());
            //Modify Ticket Fields
            updateTicketKitchen(oldTicket);
            // Lines with isNext true are skipped entirely. Other lines get "Emporter plus tard"
            // when time served is "later", otherwise "Not Separated".
            String afterSeparator = "Not Separated";
            for (TicketLineInfo line : ticket.getLines()) {
                if (!line.isNext()) {
                    if (line.getTime_served().equals("later")) {
                        afterSeparator = "Emporter plus tard";
                    } else {
                        afterSeparator = "Not Separated";
                    }
                    // this is a new line, we add it
                    if (getLineBySource(line.getID(), oldTicket.getId()) == null) {
                        for (int i = 0; i < line.getMultiply(); i++) {
                            addLineKitchen(line, idTicket, true, ticket.getNumberLine2(), afterSeparator);
                        }
                    } else {
                        // Only rows whose status is not "Annulé" are counted, so unit is the
                        // difference between wanted and still-active lines.
                        List<LineKitchen> sourceLines = getLinesBySource(line.getID(), oldTicket.getId());
                        // Example: multiply 3 with one active line gives unit 2, so two new lines
                        // are added and marked "Modifié"; multiply 1 with three active lines gives
                        // -2, so the last two are cancelled.
                        double unit = line.getMultiply() - sourceLines.size();
                        // Rewrites every kitchen row of this source line on the ticket, cancelled
                        // ones included, before any new rows are inserted.
                        updateLineKitchen(line, idTicket);
                        //if there are more units than existing lines, create the extra lines
                        if (unit > 0) {
                            for (int i = 0; i < unit; i++) {
                                addLineKitchen(line, idTicket, true, ticket.getNumberLine2(), afterSeparator);
                            }

                        } else {
                            //if there are fewer units than existing lines, cancel the extra lines
                            for (int i = 0; i < -unit; i++) {
                                // Cancels from the end of the list. With size 3 and unit -2 it
                                // cancels indices 2 and 1 and keeps index 0.
                                changeStatusLine(sourceLines.get(sourceLines.size() - 1 - i).getId(), "Annulé");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the kitchen order only when no row for the source ticket exists; otherwise it only
     * shows an error notification and writes nothing.
     */
    public void addOrderKitchen(TicketInfo ticket) throws SQLException, BasicException {
        TicketKitchen dest = getTicketByIdSource(ticket);
        if (dest == null) {
            int idTicket = addOrder(ticket);
            String afterSeparator = "Not Separated";
            for (TicketLineInfo line : ticket.getLines()) {
                if (!line.isNext()) {
                    if (line.getTime_served().equals("later")) {
                        afterSeparator = "Emporter plus tard";
                    } else {
                        afterSeparator = "Not Separated";
                    }
                    // Inserts one kitchen row per unit. A multiply of 0 inserts none, and a
                    // fractional multiply rounds up because the loop compares an int index against
                    // it.
                    for (int i = 0; i < line.getMultiply(); i++) {
                        addLineKitchen(line, idTicket, false, ticket.getNumberLine2(), afterSeparator);
                    }
                }
            }
        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Le ticket source est déjà en service .", 1500, NPosition.CENTER);
        }
    }

    /**
     * Inserts the header with status "pending" and the total rounded by NumericUtils.round, and
     * returns the generated ID, or -1 if the driver returns no key.
     */
    private int addOrder(TicketInfo ticket) throws SQLException {
        int idResult = -1;
        String SQL = "INSERT INTO TICKETS_KITCHEN (TOTAL, TYPE_ORDER, CAISSE, NUM_ORDER, NUM_TABLE, BIPPER, COUVERTS, DATE_ORDER, STATUS, ID_TICKET) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        pstmt = con.prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setDouble(1, NumericUtils.round(ticket.getTotal()));
        pstmt.setString(2, ticket.getType());
        pstmt.setString(3, ticket.getCaisse());
        pstmt.setInt(4, ticket.getNumero_order());
        pstmt.setInt(5, ticket.getNumTable()); // Table
        pstmt.setInt(6, ticket.getBipper());
        pstmt.setInt(7, ticket.getCouverts());
        pstmt.setTimestamp(8, new Timestamp(ticket.getDate().getTime()));
        pstmt.setString(9, "pending");
        pstmt.setString(10, ticket.getId());
        //executing the statement
        try {
            pstmt.executeUpdate();
            ResultSet rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                idResult = rs.getInt(1);
            }
        } finally {
            pstmt.close();
        }
        return idResult;
    }

    /**
     * Inserts one kitchen row for a single unit and then its ITEMS_LINE rows. size is stored as
     * LINES_SIZE, and updated marks rows created during an edit.
     */
    private void addLineKitchen(TicketLineInfo line, int idTicket, boolean updated, int size, String afterSeparator) throws BasicException, SQLException {
        int idResult = -1;
        String SQL = "INSERT INTO LINES_KITCHEN (TICKET, PRODUCT, UNITS, NOTE, SIZE_PRODUCT, SUPPLEMENTS, INGREDIENTS, ID_LINE, PAID, NUMLINE, LINES_SIZE, AFTER_SEPARATOR, PLACE_SERVED, TIME_SERVED, NUMERO_LINE, LABEL, INGREDIENTS_INCLUS) VALUES (?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?, ?, ?, ?, ?, ?)";
        pstmt = con.prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setInt(1, idTicket);
        pstmt.setString(2, line.getProductName());
        pstmt.setDouble(3, 1);      // always 1: the quantity of a product is handled by duplicating lines
        pstmt.setString(4, line.getNote());
        pstmt.setString(5, line.getSizeProduct());
        pstmt.setString(6, line.getSupplement());
        pstmt.setString(7, line.getIngredients());

        // Stores the sales line ID as ID_LINE; the later lookups by source match on this value
        // together with TICKET.
        pstmt.setInt(8, line.getID());
        //PAID
        pstmt.setBoolean(9, line.isPaid());
        System.out.println("   line.isPaid() " + line.isPaid());
        pstmt.setInt(10, line.getNumLine());
        pstmt.setInt(11, size);
        pstmt.setString(12, afterSeparator);
        pstmt.setString(13, line.getPlace_served());
        pstmt.setString(14, line.getTime_served());
        pstmt.setInt(15, line.getNumero_line());
        pstmt.setBoolean(16, line.isLabel());
        System.out.println("___________________________________________line.getIngredientsInclus() : " + line.getIngredientsInclus());
        pstmt.setString(17, line.getIngredientsInclus());
        //executing the statement

        try {
            pstmt.executeUpdate();
            ResultSet rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                idResult = rs.getInt(1);
            }
        } finally {
            pstmt.close();
        }

        if (updated) {
            // Runs only after the insert has been committed to a key, because the status update
            // needs the new row ID.
            changeStatusLine(idResult, "Modifié");
        }

        //ajouter les items
        for (ProductTicket product : line.getListProducts()) {
            addLineItem(product, line, idResult);
        }

    }

    /**
     * Reads the product rows for one kitchen line; ID_PRODUCT passes through AppLocal.SQLFunction
     * with -1 as second argument.
     */
    public List<ItemLine> loadItems(int line) throws BasicException {
        List<ItemLine> items = new PreparedSentence(s, "SELECT ID, LINE, PRODUCT, UNITS, SIZE_PRODUCT, SUPPLEMENTS, INGREDIENTS, " + AppLocal.SQLFunction + "(ID_PRODUCT, -1) as ID_PRODUCT FROM ITEMS_LINE  WHERE LINE = ? ", SerializerWriteInteger.INSTANCE, ItemLine.getSerializerRead()).list(line);
        return items;
    }

    /**
     * Matches regardless of STATUS and returns a single row through find; updateOrderKitchen only
     * tests it for null.
     */
    private LineKitchen getLineBySource(final int idLine, final int idTicket) throws BasicException {
        LineKitchen line = (LineKitchen) new PreparedSentence(s, requestLineKitchen + "FROM LINES_KITCHEN  WHERE ID_LINE = ? AND TICKET = ? ", SerializerWriteParams.INSTANCE, LineKitchen.getSerializerRead()).find(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setInt(1, idLine);
                setInt(2, idTicket);
            }
        });
        return line;
    }

    /**
     * Excludes rows whose status is "Annulé"; STATUS passes through AppLocal.SQLFunction with an
     * empty string, so the comparison does not work on a raw NULL column.
     */
    private List<LineKitchen> getLinesBySource(final int idLine, final int idTicket) throws BasicException {
        List<LineKitchen> lines = new PreparedSentence(s, requestLineKitchen + "FROM LINES_KITCHEN  WHERE ID_LINE = ? AND TICKET = ? AND " + AppLocal.SQLFunction + "(STATUS, '') <> ? ", SerializerWriteParams.INSTANCE, LineKitchen.getSerializerRead()).list(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setInt(1, idLine);
                setInt(2, idTicket);
                setString(3, "Annulé");
            }
        });
        return lines;
    }

    private LineKitchen getLineById(int idLine) throws BasicException {
        LineKitchen line = (LineKitchen) new PreparedSentence(s, requestLineKitchen + "FROM LINES_KITCHEN  WHERE ID = ? ", SerializerWriteInteger.INSTANCE, LineKitchen.getSerializerRead()).find(idLine);

        return line;
    }

    /**
     * Returns all lines of a kitchen order ordered by NUMLINE, whatever their status, and fills
     * each one's items with one extra query per line.
     */
    public List<LineKitchen> loadLines(int ticket) throws BasicException {
        List<LineKitchen> lines = new PreparedSentence(s, requestLineKitchen + "FROM LINES_KITCHEN  WHERE TICKET = ? order by NUMLINE ", SerializerWriteInteger.INSTANCE, LineKitchen.getSerializerRead()).list(ticket);
        //ajouter les items
        for (LineKitchen line : lines) {
            line.setItems(loadItems(line.getId()));
        }

        return lines;
    }

    /**
     * Lists unfinished orders whose status is exactly 'pending', oldest CREATED first, with their
     * lines and items loaded.
     */
    public List<TicketKitchen> loadTicketsKitchen() throws BasicException {
        List<TicketKitchen> tickets = new PreparedSentence(s, requestTicketKitchen + "FROM TICKETS_KITCHEN  WHERE FINISHED = 0 AND STATUS = 'pending' ORDER BY CREATED ", null, TicketKitchen.getSerializerRead()).list();
        //ajouter les lignes
        for (TicketKitchen ticket : tickets) {
            ticket.setLines(loadLines(ticket.getId()));
        }
        return tickets;
    }

    /**
     * Marks one kitchen line finished and stamps FINISHED_DATE with the current time;
     * preparefinishOrder decides whether the order closes.
     */
    public void finishLine(final int id) throws BasicException {
        new PreparedSentence(s, "UPDATE LINES_KITCHEN SET FINISHED = 1,FINISHED_DATE=?  WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
                                                                            public void writeValues() throws BasicException {
                setTimestamp(1, new Date());
                setInt(2, id);
            }
        });
    }

    /**
     * Changes only STATUS, leaving FINISHED at its value, so the pending queries stop returning
     * the order while the history queries start to.
     */
    public void cancelOrder(final int id) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS_KITCHEN SET STATUS = 'canceled' WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
                                                                            public void writeValues() throws BasicException {
                setInt(1, id);
            }
        });
    }

    /**
     * Sets both FINISHED and STATUS so the order leaves every pending query and appears in
     * history.
     */
    public void finishOrder(final int id) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS_KITCHEN SET FINISHED = 1, STATUS = 'finished' WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
                                                                            public void writeValues() throws BasicException {
                setInt(1, id);
            }
        });

    }

    /**
     * Stores the product quantity as UNITS, always leaves SIZE_PRODUCT null, and takes supplements
     * and ingredients per product from the sales line.
     */
    private void addLineItem(final ProductTicket product, final TicketLineInfo line, final int idLine) throws BasicException {
        new PreparedSentence(s, "INSERT INTO ITEMS_LINE(LINE, PRODUCT, UNITS, SIZE_PRODUCT, SUPPLEMENTS, INGREDIENTS, ID_PRODUCT) VALUES(?,?,?,?,?,?,?)", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idLine);
                        setString(2, product.getNameProduct());
                        setDouble(3, product.getNumberProduct());
                        setString(4, null);
                        setString(5, line.getItemSupplement(product));
                        setString(6, line.getItemIngredients(product));
                        setInt(7, product.getId());
                    }
                });
    }

    /**
     * Updates only order type, table, bipper and covers; total, number, date and status are left
     * as they were.
     */
    public void updateTicketKitchen(final TicketKitchen ticket) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS_KITCHEN SET TYPE_ORDER = ?, NUM_TABLE = ?, BIPPER = ?, COUVERTS = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, ticket.getType_order());
                        setInt(2, ticket.getNum_table());
                        setInt(3, ticket.getBipper());
                        setInt(4, ticket.getCouverts());
                        setInt(5, ticket.getId());
                    }
                });
    }

    /**
     * UNITS is reset to 1 to keep the one-unit-per-row rule; status is left unchanged.
     */
    public void updateLineKitchen(final TicketLineInfo line, final int idTicket) throws BasicException {
        new PreparedSentence(s, "UPDATE LINES_KITCHEN SET UNITS = ?, NOTE = ?, SUPPLEMENTS = ?, INGREDIENTS = ?, PLACE_SERVED = ?, TIME_SERVED = ?, NUMERO_LINE = ?, LABEL = ? WHERE ID_LINE = ? AND TICKET = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setDouble(1, 1);
                        setString(2, line.getNote());
                        setString(3, line.getSupplement());
                        setString(4, line.getIngredients());
                        setString(5, line.getPlace_served());
                        setString(6, line.getTime_served());
                        setInt(7, line.getNumero_line());
                        setBoolean(8, line.isLabel());
                        setInt(9, line.getID());
                        setInt(10, idTicket);
                    }
                });
    }

    /**
     * Updates the matching product in every kitchen row created from this source line on the
     * ticket, whatever the status of that row.
     */
    public void updateItemsLine(final ProductTicket product, final TicketLineInfo line, final int idTicket) throws BasicException {
        new PreparedSentence(s, "UPDATE ITEMS_LINE SET UNITS =  ?,  SUPPLEMENTS = ?, INGREDIENTS = ? WHERE ID_PRODUCT = ? AND LINE IN (SELECT ID FROM LINES_KITCHEN WHERE ID_LINE = ? AND TICKET = ?)", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setDouble(1, product.getNumberProduct());
                        setString(2, line.getItemSupplement(product));
                        setString(3, line.getItemIngredients(product));
                        setInt(4, product.getId());
                        setInt(5, line.getID());
                        setInt(6, idTicket);
                    }
                });
    }

    /**
     * Status is free text; this class writes "Annulé" and "Modifié".
     */
    public void changeStatusLine(final int idLine, final String status) throws BasicException {
        new PreparedSentence(s, "UPDATE LINES_KITCHEN SET STATUS = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, status);
                        setInt(2, idLine);
                    }
                });
    }

    /**
     * Closes the order containing this line once every line of it is finished. Cancelled lines are
     * checked too, so an unfinished cancelled line keeps the order open. An order with no lines
     * counts as finished.
     */
    public void preparefinishOrder(int idLine) throws BasicException {
        LineKitchen lineTicket = getLineById(idLine);

        boolean finished = true;

        List<LineKitchen> lines = loadLines(lineTicket.getTicket());

        for (LineKitchen line : lines) {
            if (!line.isFinished()) {
                finished = false;
            }
        }

        if (finished) {

            finishOrder(lineTicket.getTicket());
        }
    }

    /**
     * History is every order that is finished or cancelled, oldest first, with lines and items
     * loaded.
     */
    public List<TicketKitchen> loadTicketsKitchenHistorik() throws BasicException {
        List<TicketKitchen> tickets = new PreparedSentence(s, requestTicketKitchen + "FROM TICKETS_KITCHEN  WHERE FINISHED = 1 or STATUS = 'canceled' ORDER BY CREATED ", null, TicketKitchen.getSerializerRead()).list();
        //ajouter les lignes
        for (TicketKitchen ticket : tickets) {
            ticket.setLines(loadLines(ticket.getId()));
        }
        return tickets;
    }

    /**
     * Same history filter, limited to orders whose CREATED falls on the given calendar day in the
     * JVM's default time zone.
     */
    public List<TicketKitchen> loadTicketsKitchenHistorik(Date myDate) throws BasicException {

        final Calendar cal = Calendar.getInstance();
        cal.setTime(myDate);

        System.out.println("cal.get(Calendar.YEAR)" + cal.get(Calendar.YEAR));
        System.out.println("cal.get(Calendar.MONTH)" + cal.get(Calendar.MONTH));
        System.out.println("cal.get(Calendar.DAY_OF_MONTH)" + cal.get(Calendar.DAY_OF_MONTH));

        List<TicketKitchen> tickets = new PreparedSentence(s, requestTicketKitchen + "FROM TICKETS_KITCHEN  WHERE (year(created) = ? and month(created) = ? and DAY(created) = ? ) and (FINISHED = 1 or STATUS = 'canceled') ORDER BY CREATED ", SerializerWriteParams.INSTANCE, TicketKitchen.getSerializerRead()).list(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setInt(1, cal.get(Calendar.YEAR));
                // Calendar.MONTH starts at 0, so a date in March reads 2 and is bound as 3 to
                // match the SQL month function.
                setInt(2, cal.get(Calendar.MONTH) + 1);
                setInt(3, cal.get(Calendar.DAY_OF_MONTH));
            }
        });

        //ajouter les lignes
        for (TicketKitchen ticket : tickets) {
            ticket.setLines(loadLines(ticket.getId()));
        }
        return tickets;
    }

    /**
     * Open orders for one day: unfinished and not cancelled, so unlike the no-argument version any
     * status other than 'canceled' is included.
     */
    public List<TicketKitchen> loadTicketsKitchen(Date myDate) throws BasicException {

        final Calendar cal = Calendar.getInstance();
        cal.setTime(myDate);

        List<TicketKitchen> tickets = new PreparedSentence(s, requestTicketKitchen + "FROM TICKETS_KITCHEN  WHERE (year(created)=? and month(created)=? and day(created)=? ) AND( FINISHED = 0 AND STATUS <> 'canceled' )ORDER BY CREATED ", SerializerWriteParams.INSTANCE, TicketKitchen.getSerializerRead())
                .list(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, cal.get(Calendar.YEAR));
                        setInt(2, cal.get(Calendar.MONTH) + 1);
                        // Day and year are bound as Calendar returns them; only the month needs
                        // the +1 shift.
                        setInt(3, cal.get(Calendar.DAY_OF_MONTH));
                    }
                });
        //ajouter les lignes
        for (TicketKitchen ticket : tickets) {
            ticket.setLines(loadLines(ticket.getId()));
        }
        return tickets;
    }
}
