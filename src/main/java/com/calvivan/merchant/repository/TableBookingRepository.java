/*
 * Fetches a restaurant's table bookings and updates their status through the REST endpoints. The
 * list methods build a date-window URL, map the reply's "data" array through TableBookingResponse
 * with Jackson and wrap the bookings in a TableBookingList without grouping them by status.
 * updateTableStatus sends a single status change by booking id. The restaurant id is read from
 * LocalStorage as an int, defaulting to 0, each time a list is built.
 */
package com.calvivan.merchant.repository;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvivan.merchant.constant.Endpoint;
import com.calvivan.merchant.model.TableBooking;
import com.calvivan.merchant.model.TableBookingList;
import com.calvivan.merchant.network.HttpReqClient;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableBookingRepository {
    private String restaurantId;
    private HttpReqClient httpClient;

    LocalStorage localStorage;

    public TableBookingRepository() {
        this.httpClient = new HttpReqClient();
        this.localStorage = ServiceLocator.getService(LocalStorage.class);
        this.restaurantId = localStorage.getString(LocalStorage.KEY_RESTAURANT_ID,"");

    }
    /**
     * The window works as for orders: "2" starts seven days back, "3" thirty days back, and any
     * other value gives today only, with both ends formatted as yyyy-MM-dd.
     */
    public TableBookingList getTableBookings(String type) throws Exception {

        LocalDateTime currentDateTime = LocalDateTime.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String formattedDate = currentDateTime.format(formatter);
        String startDate = formattedDate;

        if(type.equalsIgnoreCase("2")){
            LocalDateTime sevenDaysAgo = currentDateTime.minusDays(7);
            startDate = sevenDaysAgo.format(formatter);
        }else if(type.equalsIgnoreCase("3")){
            LocalDateTime thirtyDaysAgo = currentDateTime.minusDays(30);
            startDate = thirtyDaysAgo.format(formatter);
        }
        // Unlike the order query, this URL has no visibility filter, so every booking in the
        // window is returned.
        String url = Endpoint.getTableBookings + "?restaurant_id=" + localStorage.getInt(LocalStorage.KEY_RESTAURANT_ID, 0)+"&start_date="+startDate+"&end_date="+formattedDate;
        System.out.println("table booking url: " + url);
        String response = httpClient.get(url);
        System.out.println("Table Booking Response: " + response);

        // Parse the response into a TableBookingResponse object
        ObjectMapper mapper = new ObjectMapper();
        TableBookingResponse tableBookingResponse = mapper.readValue(response, TableBookingResponse.class);

        List<TableBooking> tableBookings = new ArrayList<>();
        // A reply without "data" leaves the list null; the check turns that into an empty
        // TableBookingList instead of an exception.
        if (tableBookingResponse.getTableBookings() != null) {
            tableBookings.addAll(tableBookingResponse.getTableBookings());
        }
        return new TableBookingList(tableBookings);
    }

    /**
     * The status string is sent unchanged in a PUT body, with no special value such as the order
     * "Removed" case; the reply is only printed.
     */
    public void updateTableStatus(int bookingId, String status) throws Exception {
        String url = Endpoint.updateTableBookingStatus(bookingId);

        Map<String, String> data = new HashMap<>();
        data.put("status", status);

        // Send PUT request
        String response = httpClient.put(url, data);
        System.out.println("Update Response table booking: " + response);
    }


    // Nested class to handle response mapping
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TableBookingResponse {
        @JsonProperty("data")
        private List<TableBooking> tableBookings;

        public List<TableBooking> getTableBookings() {
            return tableBookings;
        }

        public void setTableBookings(List<TableBooking> tableBookings) {
            this.tableBookings = tableBookings;
        }
    }

    /**
     * Both dates are appended to the query as given, unformatted and unencoded; the null handling
     * of "data" matches getTableBookings.
     */
    public TableBookingList getTableBookingByRange(String startDate, String endDate) throws Exception {
        // Send GET request to fetch Bookings
        String url = Endpoint.getTableBookings + "?restaurant_id=" + localStorage.getInt(LocalStorage.KEY_RESTAURANT_ID, 0)
                +"&start_date="+startDate+"&end_date="+endDate;
        String response = httpClient.get(url);

        System.out.println("Response: " + response);
        ObjectMapper mapper = new ObjectMapper();
        TableBookingResponse tableBookingResponse = mapper.readValue(response, TableBookingResponse.class);

        List<TableBooking> bookings = new ArrayList<>();

        if (tableBookingResponse.getTableBookings() != null) {
            bookings.addAll(tableBookingResponse.getTableBookings());
        }
        // Return the Bookings
        return new TableBookingList(bookings);
    }
}
