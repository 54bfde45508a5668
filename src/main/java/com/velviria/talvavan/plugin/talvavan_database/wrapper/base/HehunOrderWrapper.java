/*
 * Adds nothing to OrderWrapper except its own type and its own serialVersionUID.
 */
package com.velviria.talvavan.plugin.talvavan_database.wrapper.base;

/**
 * 描述：合婚订单信息
 */
public class HehunOrderWrapper extends OrderWrapper {
    private static final long serialVersionUID = 5281306412883371005L;
}
