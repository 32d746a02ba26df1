package com.telvozo;

import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** The test database: emptied before each test, filled by the test's own rows. */
public class TestDb {

    /**
     * Every table a test fills. A table left out of this list keeps rows from the previous test.
     */
    private static final String[] TABLES = {"TAXES", "CATEGORIES", "PRODUCTS", "SUPPLEMENT", "SUPPLEMENT_ITEM",
        "ITEM_SUPPLEMENTS", "CARTE", "CARTE_ITEM", "CARTE_MENU", "PRINTERS", "MARQUE", "TICKETS_KITCHEN",
        "LINES_KITCHEN", "ITEMS_LINE"};

    /** Empties the tables and returns a program joined as the start joins it. */
    public static JRootApp app() throws SQLException {
        for (String table : TABLES) {
            exec("DELETE FROM " + table);
        }
        // A fresh session on the same database that the helpers below write to.
        return new JRootApp(new Session(AppLocal.db_url, AppLocal.db_user, AppLocal.db_password));
    }

    private static Connection connect() throws SQLException {
        return DriverManager.getConnection(AppLocal.db_url, AppLocal.db_user, AppLocal.db_password);
    }

    /** Runs the statement and returns the key it generated, or -1. */
    public static int exec(String sql) throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            // Keys are read after the update on the same statement. A multi-row insert returns
            // only its first key.
            st.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
            ResultSet rs = st.getGeneratedKeys();
            // -1 when nothing was generated, for example after a DELETE.
            return rs.next() ? rs.getInt(1) : -1;
        }
    }

    /** The first column of the query's rows, joined by '|'. */
    public static String column(String sql) throws SQLException {
        try (Connection con = connect(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            StringBuilder values = new StringBuilder();
            while (rs.next()) {
                // The separator comes before every value except the first. A NULL is written as
                // "null", and no rows give "".
                values.append(values.length() > 0 ? "|" : "").append(rs.getString(1));
            }
            return values.toString();
        }
    }

    /**
     * extraColumns and extraValues each start with ", " and must list the same columns in the same
     * order. The name goes into the SQL unquoted-escaped, so it must hold no quote. The code is
     * "C-" plus the name and the tax is TVA10.
     */
    public static int product(String name, double price, String extraColumns, String extraValues) throws SQLException {
        return exec("INSERT INTO PRODUCTS (CODE, NAME, PRICESELL, TAXCAT" + extraColumns + ") VALUES ('C-" + name + "', '"
                + name + "', " + price + ", 'TVA10'" + extraValues + ")");
    }
}
