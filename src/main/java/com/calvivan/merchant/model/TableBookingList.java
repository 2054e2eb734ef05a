/*
 * Filters a stored list of table bookings by status, comparing case-insensitively and returning a
 * fresh list on each call; the constructor keeps the caller's list itself.
 */
package com.calvivan.merchant.model;

import java.util.ArrayList;
import java.util.List;

public class TableBookingList {
    private final List<TableBooking> tableBookings;

    public TableBookingList(List<TableBooking> tableBookings) {
        this.tableBookings = tableBookings;
    }

    public List<TableBooking> getTableBookings(String status) {
        List<TableBooking> bookings = new ArrayList<>();
        tableBookings.forEach(tableBooking -> {
            // A booking whose status is null throws here.
            if (tableBooking.getStatus().equalsIgnoreCase(status )) {
                bookings.add(tableBooking);
            }
        });
        return bookings;
    }
}
