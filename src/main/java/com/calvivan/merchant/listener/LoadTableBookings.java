package com.calvivan.merchant.listener;

public interface LoadTableBookings {
    /**
     * Reloads bookings for a single date; passing playSound as false keeps the reload silent.
     */
    void onLoadTableBooking(String date, boolean playSound);
    void onLoadTableBookingByDateRange(String scheduleDate, String viewDate );

}
