package com.calvivan.merchant.listener;

public interface LoadOrders {
    /**
     * Reloads a single date; passing playSound as false keeps the reload silent.
     */
    void onLoadOrders(String date, boolean playSound);
    void onLoadOrdersByDateRange(String scheduleDate, String viewDate );

}
