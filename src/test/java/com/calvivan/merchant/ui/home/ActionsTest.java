package com.calvivan.merchant.ui.home;

import static com.calvivan.merchant.StandIns.*;
import static org.junit.jupiter.api.Assertions.*;

import com.calvivan.merchant.constant.Endpoint;

import java.awt.Component;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs J5 and J9: acting on an order or a booking from its row. */
class ActionsTest {
    /**
     * The collection_time format the API returns; later() parses and reformats with it.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private HomePage home;

    @BeforeEach
    void open() throws Exception {
        home = Rows.home();
    }

    @AfterEach
    void close() throws Exception {
        closeWindows();
    }

    private Component row(JSONObject order, String tab) throws Exception {
        // Store 1's orders are reloaded first, so an order placed after the page opened has a row
        // in the tab.
        onEdt(() -> home.ordersPanel.loadOrders("1", false));
        return Rows.row(home.ordersPanel, tab, order.getInt("id"));
    }

    private static JSONObject awaitStatus(JSONObject order, String status) throws Exception {
        return await(() -> order(order.getInt("id")), o -> o.getString("status").equals(status));
    }

    /**
     * Adds minutes to the order's collection time in the API format, e.g. 12:40:00 plus 15 gives
     * 12:55:00 on the same date; the date rolls over past midnight.
     */
    private static String later(JSONObject order, int minutes) {
        return LocalDateTime.parse(order.getString("collection_time"), TIME).plusMinutes(minutes).format(TIME);
    }

    private static void addMinutes(String minutes) throws Exception {
        JTextField field = all(dialog("Add Extra Time"), JTextField.class).get(0);
        // setText is queued before press() queues the OK click, so the EDT fills the field before
        // OK reads it.
        SwingUtilities.invokeLater(() -> field.setText(minutes));
        press("Add Extra Time", "OK");
    }

    @Test
    void printsAndAcceptsAPendingOrderWithTheMinutesAddedToItsTime() throws Exception {
        JSONObject placed = placeOrder("{}");
        // since is taken after placing the order, so only receipts made by this action match;
        // pdfs() still allows one second of clock slack.
        long since = System.currentTimeMillis();
        click(row(placed, "Pending"));
        press("Order Options", "Print and Accept Order");
        addMinutes("15");

        String time = later(placed, 15);
        assertEquals(time, awaitStatus(placed, "Accepted").getString("collection_time"));
        String receipt = printed("Order_receipt_" + placed.getInt("id") + "-", since);
        // substring(11) takes the HH:mm:ss part of the new time, e.g. 12:55:00, which the
        // receipt's delivery line must show.
        assertTrue(receipt.contains("Delivery at " + time.substring(11) + " ASAP"), receipt);
    }

    @Test
    void printAndAcceptWithAutoPrintOnKeepsTheCollectionTimeAndTheReceiptFooter() throws Exception {
        JSONObject placed = placeOrder("{}");
        Component row = row(placed, "Pending");
        // With auto printing switched on after the row exists, no Add Extra Time dialog is
        // answered, and the collection time must stay as placed.
        settings(new JSONObject().put("autoPrintOrder", true).put("autoPrintTableBooking", false));
        long since = System.currentTimeMillis();
        click(row);
        press("Order Options", "Print and Accept Order");

        assertEquals(placed.getString("collection_time"), awaitStatus(placed, "Accepted").getString("collection_time"));
        String receipt = printed("Order_receipt_" + placed.getInt("id") + "-", since);
        assertTrue(receipt.contains("Payment Method: cash"), receipt);
    }

    @Test
    void aNotPaidOrderIsAcceptedWithTheMinutesAddedOrRemoved() throws Exception {
        // Orders placed as Awaiting Payment appear under Not Paid, where the button reads Print
        // and Accept without Order.
        JSONObject accepted = placeOrder("{\"status\":\"Awaiting Payment\"}");
        JSONObject removed = placeOrder("{\"status\":\"Awaiting Payment\"}");
        click(row(accepted, "Not Paid"));
        press("Order Options", "Print and Accept");
        addMinutes("20");
        assertEquals(later(accepted, 20), awaitStatus(accepted, "Accepted").getString("collection_time"));

        click(row(removed, "Not Paid"));
        press("Order Options", "Remove Order");
        await(() -> order(removed.getInt("id")).getInt("is_visible_merchant_app"), visible -> visible == 0);
    }

    @Test
    void aTimeOrBookingStatusThatCannotBeSavedIsReportedAndNothingElseHappens() throws Exception {
        JSONObject placed = placeOrder("{}");
        int booking = placeBooking().getInt("id");
        // Both rows are found before the address is made unreachable, because the loads need the
        // API.
        Component orderRow = row(placed, "Pending");
        onEdt(() -> home.tableBookingPanel.loadTableBooking("1", false));
        Component bookingRow = Rows.row(home.tableBookingPanel, "Pending", booking);
        long since = System.currentTimeMillis();
        Endpoint.baseUrl = UNREACHABLE;
        try {
            click(orderRow);
            press("Order Options", "Print and Accept Order");
            addMinutes("15");
            press("Error", "OK");

            click(bookingRow);
            press("Booking Options", "Accept");
            press("Error", "OK");
        } finally {
            Endpoint.baseUrl = API + "/api";
        }
        // After both failures, neither the collection time, the order status nor the booking
        // status may have changed.
        assertEquals(placed.getString("collection_time"), order(placed.getInt("id")).getString("collection_time"));
        assertEquals("Pending", order(placed.getInt("id")).getString("status"));
        assertEquals("Pending", bookingStatus(booking));
        // The 3 s wait gives any print job time to reach the PDF folder, so an empty result means
        // no receipt was made.
        Thread.sleep(3000);
        assertTrue(pdfs("Order_receipt_" + placed.getInt("id") + "-", since).isEmpty());
    }

    @Test
    void cancelsMovesBackToPendingAndShowsTheDetails() throws Exception {
        JSONObject placed = placeOrder("{}");
        // Each row() call reloads the orders, so the order is found in its new tab after every
        // status change.
        click(row(placed, "Pending"));
        press("Order Options", "Cancel Order");
        awaitStatus(placed, "Cancelled");

        click(row(placed, "Cancelled"));
        press("Order Options", "Move to Pending");
        awaitStatus(placed, "Pending");

        click(row(placed, "Pending"));
        press("Order Options", "View Details");
        window(OrderDetailsPanel.class, w -> true);
    }

    @Test
    void printsAndConfirmsAPendingBookingThenShowsItsDetails() throws Exception {
        int id = placeBooking().getInt("id");
        long since = System.currentTimeMillis();
        onEdt(() -> home.tableBookingPanel.loadTableBooking("1", false));
        click(Rows.row(home.tableBookingPanel, "Pending", id));
        press("Booking Options", "Print and Accept");

        String receipt = printed("Booking_receipt_-_" + id + "_", since);
        assertTrue(receipt.contains("Booking ID: " + id), receipt);
        // Print and Accept makes the booking Confirmed, which the panel lists under its Accepted
        // tab.
        await(() -> bookingStatus(id), "Confirmed"::equals);

        click(Rows.row(home.tableBookingPanel, "Accepted", id));
        press("Booking Options", "View Details");
        window(BookingDetailsPanel.class, w -> true);
    }
}
