/*
 * A single callback that receives six boolean filter flags at once, each named for a payment or
 * delivery choice.
 */
package com.calvivan.merchant.listener;

public interface FilterOrders {
    void onFilterOrders(boolean cash,
                        boolean online,
                        boolean delivery,
                        boolean collection,
                        boolean bothPayment,
                        boolean bothDelivery);
}
