/*
 * Holds the orders of one fetch split into four status groups, each a list kept exactly as passed
 * to the constructor; no copy is made, so a change to a list shows through its getter.
 */
package com.calvivan.merchant.model;

import java.util.List;

/**
 * Orders of one fetch, grouped by status.
 */
public class OrderList {
    private final List<Order> pendingOrders;
    private final List<Order> acceptedOrders;
    private final List<Order> cancelledOrders;
    private final List<Order> notPaidOrders;

    /**
     * No argument is checked; a null list is stored and later returned as null.
     */
    public OrderList(List<Order> pendingOrders, List<Order> acceptedOrders, List<Order> cancelledOrders,
                     List<Order> notPaidOrders) {
        this.pendingOrders = pendingOrders;
        this.acceptedOrders = acceptedOrders;
        this.cancelledOrders = cancelledOrders;
        this.notPaidOrders = notPaidOrders;
    }

    public List<Order> getPendingOrders() {
        return pendingOrders;
    }

    public List<Order> getAcceptedOrders() {
        return acceptedOrders;
    }

    public List<Order> getCancelledOrders() {
        return cancelledOrders;
    }

    public List<Order> getNotPaidOrders() {
        return notPaidOrders;
    }
}
