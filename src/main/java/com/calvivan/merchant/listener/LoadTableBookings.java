package com.calvivan.merchant.listener;

public interface LoadTableBookings {
    /**
     * Reloads the bookings of a period, coded as in LoadOrders; passing shouldPrint as false
     * leaves pending bookings unprinted.
     */
    void onLoadTableBooking(String type, boolean shouldPrint);
    void onLoadTableBookingByDateRange(String startDate, String endDate);

}
