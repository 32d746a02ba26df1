/*
 * Runs one SQL statement over a Session's connection. prepare builds a PreparedStatement and lets
 * the optional SerializerWrite bind the parameters. list turns each result row into an object
 * through the SerializerRead, find keeps only the first of those rows, and exec runs an update and
 * returns its count. Every SQLException reaches the caller as a BasicException.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PreparedSentence {

    private final Session s;
    private final String sql;
    private final SerializerWrite serWrite;
    private final SerializerRead serRead;

    public PreparedSentence(Session s, String sql, SerializerWrite serWrite, SerializerRead serRead) {
        this.s = s;
        this.sql = sql;
        this.serWrite = serWrite;
        this.serRead = serRead;
    }

    public PreparedSentence(Session s, String sql, SerializerWrite serWrite) {
        this(s, sql, serWrite, null);
    }

    /**
     * If binding fails, the statement is closed before the rethrow, because the caller's
     * try-with-resources never receives it.
     */
    private PreparedStatement prepare(Object params) throws SQLException, BasicException {
        PreparedStatement ps = s.getConnection().prepareStatement(sql);
        try {
            if (serWrite != null) {
                serWrite.writeValues(ps, params);
            }
        } catch (SQLException | BasicException | RuntimeException ex) {
            ps.close();
            throw ex;
        }
        return ps;
    }

    public List list() throws BasicException {
        return list(null);
    }

    public List list(Object params) throws BasicException {
        // Needs the reader given to the four-argument constructor; the result set and then the
        // statement close even when reading a row throws.
        try (PreparedStatement ps = prepare(params); ResultSet rs = ps.executeQuery()) {
            List result = new ArrayList();
            while (rs.next()) {
                result.add(serRead.readValues(rs));
            }
            return result;
        } catch (SQLException ex) {
            throw new BasicException(ex.getMessage(), ex);
        }
    }

    public Object find(Object params) throws BasicException {
        List result = list(params);
        // Returns null when there are no rows; any extra rows are still read, then dropped.
        return result.isEmpty() ? null : result.get(0);
    }

    public int exec(Object params) throws BasicException {
        try (PreparedStatement ps = prepare(params)) {
            return ps.executeUpdate();
        } catch (SQLException ex) {
            throw new BasicException(ex.getMessage(), ex);
        }
    }
}
