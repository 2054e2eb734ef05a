package com.calvivan.merchant.listener;

public interface LoadOrders {
    /**
     * Reloads the orders of a period ("1" today, "2" the last 7 days, "3" the last 30 days);
     * passing shouldPrint as false leaves pending orders unprinted.
     */
    void onLoadOrders(String type, boolean shouldPrint);
    void onLoadOrdersByDateRange(String startDate, String endDate);

}
