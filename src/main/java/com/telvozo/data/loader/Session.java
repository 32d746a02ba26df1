/*
 * Opens one JDBC connection when built and hands that same connection to every caller of
 * getConnection().
 */
package com.telvozo.data.loader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class Session {

    private final Connection connection;

    public Session(String db_url, String db_user, String db_password) throws SQLException {
        connection = DriverManager.getConnection(db_url, db_user, db_password);
    }

    public Connection getConnection() {
        return connection;
    }
}
