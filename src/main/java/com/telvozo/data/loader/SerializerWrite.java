/*
 * Binds a params object onto a prepared statement's placeholders before it runs.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface SerializerWrite {

    void writeValues(PreparedStatement ps, Object params) throws SQLException, BasicException;
}
