/*
 * Turns the current row of a result set into one object.
 */
package com.telvozo.data.loader;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface SerializerRead {

    Object readValues(ResultSet rs) throws SQLException;
}
