/*
 * Writer that casts params to DataParams and lets it bind itself.
 */
package com.telvozo.data.loader;

public class SerializerWriteParams {

    public static final SerializerWrite INSTANCE = (ps, params) -> ((DataParams) params).writeValues(ps);
}
