/*
 * Three checks of whether a contact's orders contain a given service name: "zixuanqiming",
 * "tuijianqiming" or "jixiangqiming". These are the same names NamingPayHelper attaches to
 * purchases. A null contact, a null order list or an empty list gives false, and each loop stops
 * at the first match.
 */
package com.velviria.name.core.pay;

import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

import java.util.List;

public class OrderChecker {

    public static boolean hasZixuanOrder(ContactWrapper pr) {
        if (pr == null) {
            return false;
        }
        boolean hasZixuanOrder = false;
        List<OrderWrapper> orders = pr.getOrders();
        if (orders != null && !orders.isEmpty()) {
            for (OrderWrapper order : orders) {
                // The constant is the receiver of equals, so an order whose service is null simply
                // does not match.
                if ("zixuanqiming".equals(order.getService())) {
                    hasZixuanOrder = true;
                    break;
                }
            }
        }
        return hasZixuanOrder;
    }


    public static boolean hasTuijianOrder(ContactWrapper pr) {
        if (pr == null) {
            return false;
        }
        // The flag has the same name in all three methods, but here it tracks the tuijian service.
        boolean hasZixuanOrder = false;
        List<OrderWrapper> orders = pr.getOrders();
        if (orders != null && !orders.isEmpty()) {
            for (OrderWrapper order : orders) {
                if ("tuijianqiming".equals(order.getService())) {
                    hasZixuanOrder = true;
                    break;
                }
            }
        }
        return hasZixuanOrder;
    }


    public static boolean hasJixiangOrder(ContactWrapper pr) {
        if (pr == null) {
            return false;
        }
        boolean hasZixuanOrder = false;
        List<OrderWrapper> orders = pr.getOrders();
        if (orders != null && !orders.isEmpty()) {
            for (OrderWrapper order : orders) {
                // Same early-exit scan as above, here for the jixiang service.
                if ("jixiangqiming".equals(order.getService())) {
                    hasZixuanOrder = true;
                    break;
                }
            }
        }
        return hasZixuanOrder;
    }

}
