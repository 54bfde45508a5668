/*
 * Stores the device's orders as one serialized List of OrderMap in a file under the app's files
 * directory. saveOrder loads the whole list through getOrders, drops each entry with the same
 * order id, appends the new order and writes the whole list back. Both methods are synchronized on
 * the class, so one thread's read-modify-write cannot interleave with another. A failed read
 * yields an empty list; a failed write is only logged.
 */
package oms.mmc.order;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.Logger;

/**
 * The orders bought on this device, kept as serialized OrderMaps in a file of the app; an order
 * saved again replaces the one with the same order id.
 */
public class OrderStore {

    private static final String FILE_NAME = "mmc_orders.dat";

    public static synchronized void saveOrder(Context context, OrderMap order) {
        List<OrderMap> orders = getOrders(context);
        // Walks backward so removing an entry does not shift entries still to be checked; the new
        // order's id is dereferenced, so a null id throws NullPointerException.
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (order.getOrderId().equals(orders.get(i).getOrderId())) {
                orders.remove(i);
            }
        }
        orders.add(order);
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context)));
            try {
                out.writeObject(orders);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Logger.error("OrderStore", "saving the orders failed", e);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized List<OrderMap> getOrders(Context context) {
        File file = file(context);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return (List<OrderMap>) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.error("OrderStore", "reading the orders failed", e);
            return new ArrayList<>();
        }
    }

    private static File file(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }
}
