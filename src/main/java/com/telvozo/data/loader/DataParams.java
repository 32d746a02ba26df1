/*
 * Lets a subclass bind statement parameters by index. writeValues(PreparedStatement) stores the
 * statement and then calls the subclass's writeValues(), whose setX calls bind to that statement
 * and turn any SQLException into a BasicException.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public abstract class DataParams {

    private PreparedStatement ps;

    public abstract void writeValues() throws BasicException;

    void writeValues(PreparedStatement ps) throws BasicException {
        this.ps = ps;
        writeValues();
    }

    private interface Setter {
        void set() throws SQLException;
    }

    private void set(Setter setter) throws BasicException {
        try {
            setter.set();
        } catch (SQLException ex) {
            throw new BasicException(ex.getMessage(), ex);
        }
    }

    /**
     * setObject with an explicit type binds a null Integer as SQL NULL, and setBoolean works the
     * same way. setDouble takes a primitive, so it cannot bind NULL.
     */
    public void setInt(int index, Integer value) throws BasicException {
        set(() -> ps.setObject(index, value, Types.INTEGER));
    }

    public void setString(int index, String value) throws BasicException {
        set(() -> ps.setString(index, value));
    }

    public void setDouble(int index, double value) throws BasicException {
        set(() -> ps.setDouble(index, value));
    }

    public void setBoolean(int index, Boolean value) throws BasicException {
        set(() -> ps.setObject(index, value, Types.BOOLEAN));
    }

    /**
     * A Date becomes a Timestamp with the same milliseconds, and null binds as NULL.
     */
    public void setTimestamp(int index, java.util.Date value) throws BasicException {
        set(() -> ps.setTimestamp(index, value == null ? null : new Timestamp(value.getTime())));
    }
}
