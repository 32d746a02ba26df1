/*
 * Binds the query's single Integer parameter as parameter 1. A null fails when it is unboxed.
 */
package com.telvozo.data.loader;

public class SerializerWriteInteger {

    public static final SerializerWrite INSTANCE = (ps, params) -> ps.setInt(1, (Integer) params);
}
