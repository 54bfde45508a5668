/*
 * Checks that ContactRepository stores a contact with its orders and reads them back, and that
 * clear removes both the contacts and their orders. OrderChecker reads which services were bought
 * from the orders found. The repository comes from getInstance(context) for the same application
 * each time, so tearDown clears it after each test.
 */
package com.velviria.talvavan.plugin.talvavan_database.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velviria.name.core.pay.OrderChecker;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Clearing here keeps contacts from one test out of the next.
        ContactRepository.getInstance(context).clear();
    }

    private static ContactWrapper contact(String contactId, String name, OrderWrapper... orders) {
        ContactWrapper contact = new ContactWrapper();
        contact.setContactId(contactId);
        contact.setName(name);
        contact.setBirthday("2020-05-01 08:00");
        // With no orders given, the varargs array is empty, so the contact gets an empty order
        // list.
        contact.setOrders(Arrays.asList(orders));
        return contact;
    }

    private static OrderWrapper order(String orderId, String contactId, String service) {
        OrderWrapper order = new OrderWrapper();
        order.setOrderId(orderId);
        order.setContactId(contactId);
        order.setService(service);
        return order;
    }

    @Test
    public void contactWithTwoServicesOfOnePurchase_isFoundWithBothOrders_andCleared() {
        ContactRepository repository = ContactRepository.getInstance(context);
        // Both orders share order id A100 and differ only in service, so one purchase covers two
        // services.
        repository.insertWithOrders(contact("c1", "李明",
                order("A100", "c1", "zixuanqiming"), order("A100", "c1", "tuijianqiming")));

        ContactWrapper found = repository.findWithOrders("c1");
        assertEquals("李明", found.getName());
        // Both rows come back even though they share an order id.
        assertEquals(2, found.getOrders().size());
        assertTrue(OrderChecker.hasZixuanOrder(found));
        assertTrue(OrderChecker.hasTuijianOrder(found));
        assertFalse(OrderChecker.hasJixiangOrder(found));

        repository.clear();
        assertNull(repository.findWithOrders("c1"));
        // clear also empties the orders, as seen through OrderRepository for the same contact.
        assertTrue(OrderRepository.getInstance(context).findByContact("c1").isEmpty());

        // a contact saved with no orders, from the empty table, is unpaid
        repository.insertWithOrders(contact("c2", "王芳"));
        assertTrue(repository.findWithOrders("c2").getOrders().isEmpty());
        // An empty order list gives false from hasZixuanOrder.
        assertFalse(OrderChecker.hasZixuanOrder(repository.findWithOrders("c2")));
    }
}
