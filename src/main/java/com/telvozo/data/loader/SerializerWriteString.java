/*
 * Writer binding a single String as the statement's first parameter.
 */
package com.telvozo.data.loader;

public class SerializerWriteString {

    public static final SerializerWrite INSTANCE = (ps, params) -> ps.setString(1, (String) params);
}
