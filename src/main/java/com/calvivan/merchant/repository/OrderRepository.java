/*
 * Reads and updates a restaurant's orders through the REST endpoints. The restaurant id comes from
 * LocalStorage, with 0 as the default. The two list methods fetch orders for a date window, map
 * the "data" array through OrderResponse with Jackson and sort the orders into four status lists
 * that become an OrderList. The other methods fetch one order or send status, visibility and
 * collection-time changes. Any failure propagates to the caller.
 */
package com.calvivan.merchant.repository;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvivan.merchant.constant.Endpoint;
import com.calvivan.merchant.model.Order;
import com.calvivan.merchant.model.OrderList;
import com.calvivan.merchant.network.HttpReqClient;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderRepository {
    private HttpReqClient httpClient;

    LocalStorage localStorage;

    public OrderRepository() {
        this.httpClient = new HttpReqClient();
        this.localStorage = ServiceLocator.getService(LocalStorage.class);
    }

    /**
     * The type selects the window: "2" starts seven days before today and "3" thirty days before,
     * while any other value, including "1", asks for today only.
     */
    public OrderList getOrders(String type) throws Exception {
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
        System.out.println("GET ORDERS WITH START DATE " + startDate);
        System.out.println("GET ORDERS WITH END DATE " + formattedDate);
        // Send GET request to fetch orders
        String response = httpClient.get(Endpoint.getOrders+ "?restaurant_id=" + localStorage.getInt(LocalStorage.KEY_RESTAURANT_ID, 0)+
        "&start_date="+startDate+"&end_date="+formattedDate+"&filters[is_visible_merchant_app]=1");

        // Parse the response into an OrderResponse object
        ObjectMapper mapper = new ObjectMapper();
        OrderResponse orderResponse = mapper.readValue(response, OrderResponse.class);

        // Categorize orders by status
        List<Order> pendingOrders = new ArrayList<>();
        List<Order> acceptedOrders = new ArrayList<>();
        List<Order> cancelledOrders = new ArrayList<>();
        List<Order> notPaidOrders = new ArrayList<>();

        // The status match ignores case, and an order whose status is none of the four values is
        // left out of every list; a null status throws.
        for (Order order : orderResponse.orders) {
            if (order.getStatus().equalsIgnoreCase("pending")) {
                pendingOrders.add(order);
            }
            if (order.getStatus().equalsIgnoreCase("awaiting payment")) {
                notPaidOrders.add(order);
            }
           if (order.getStatus().equalsIgnoreCase("accepted")) {
                acceptedOrders.add(order);
            }
            if (order.getStatus().equalsIgnoreCase("cancelled")) {
                cancelledOrders.add(order);
            }
        }

        // Return the grouped orders
        return new OrderList(pendingOrders, acceptedOrders, cancelledOrders, notPaidOrders);
    }

    /**
     * The id goes into the path and the restaurant id into the query; only the "data" object of
     * the reply is kept.
     */
    public Order getOrderById(int id) throws Exception {
        String response = httpClient.get(Endpoint.getOrders+"/"+id+
                "?restaurant_id=" + localStorage.getInt(LocalStorage.KEY_RESTAURANT_ID, 0));
        System.out.println("OrderResponse: " + response);

        JSONObject jsonObject = new JSONObject(response);
        // The cast requires "data" to be a JSON object; any other type throws a
        // ClassCastException.
        JSONObject details = (JSONObject) jsonObject.get("data");
        // Parse the JSON data
        ObjectMapper mapper = new ObjectMapper();
        // The object is turned back into text so that Jackson, not org.json, builds the Order with
        // its own mapping rules.
        return mapper.readValue(details.toString(), Order.class);
    }

    // Nested class to handle response mapping
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderResponse {
        @JsonProperty("success")
        private boolean success;

        @JsonProperty("data")
        private List<Order> orders;

        public List<Order> getOrders() {
            return orders;
        }

        public void setOrders(List<Order> orders) {
            this.orders = orders;
        }
    }

    /**
     * "Removed" in any case sets is_visible_merchant_app to 0 instead of changing the status,
     * which hides the order from the filtered list queries; any other value is sent as the new
     * status.
     */
    public void updateOrderStatus(int orderId, String status) throws Exception {
        String url = Endpoint.updateOrderStatus(orderId);

        Map<String, String> data = new HashMap<>();
        if(status.equalsIgnoreCase("Removed")){
            data.put("is_visible_merchant_app", "0");
        }else{
            data.put("status", status);
        }
        // Send PUT request
        String response = httpClient.put(url, data);
        System.out.println("Update Response: " + response);
    }

    /**
     * Unlike the PUT updates, this posts the order id in the body to a fixed endpoint.
     */
    public void removeOrder(int orderId) throws Exception {
        String url = Endpoint.removeOrder;

        Map<String, String> data = new HashMap<>();
        data.put("order_id", String.valueOf(orderId));
        // Send POST request
        String response = httpClient.post(url, data);
        System.out.println("Update Response: " + response);
    }

    /**
     * Any failure, such as a non-numeric orderId or a failed request, reaches the caller.
     */
    public void updateOrderTime(String orderId, String extraTime) throws Exception {
        // parseInt throws NumberFormatException for an id such as "12a" before any request is
        // sent.
        String url = Endpoint.updateDeliveryTime(Integer.parseInt(orderId));

        Map<String, String> data = new HashMap<>();
        data.put("collection_time", extraTime);
        // Every time update also sets the status to Accepted, so giving a collection time accepts
        // the order in the same request.
        data.put("status", "Accepted");

        // Send PUT request
        String response = httpClient.put(url, data);
        System.out.println("Update Response: " + response);
    }

    /**
     * Both dates are passed through as given, with no formatting, unlike getOrders, which builds
     * yyyy-MM-dd strings; the status grouping is the same.
     */
    public OrderList getOrdersByRange(String startDate, String endDate) throws Exception {


       String response = httpClient.get(Endpoint.getOrders+ "?restaurant_id=" + localStorage.getInt(LocalStorage.KEY_RESTAURANT_ID, 0)+
                "&start_date="+startDate+"&end_date="+endDate+"&filters[is_visible_merchant_app]=1");

        // Parse the response into an OrderResponse object
        ObjectMapper mapper = new ObjectMapper();
        OrderResponse orderResponse = mapper.readValue(response, OrderResponse.class);

        // Categorize orders by status
        List<Order> pendingOrders = new ArrayList<>();
        List<Order> acceptedOrders = new ArrayList<>();
        List<Order> cancelledOrders = new ArrayList<>();
        List<Order> notPaidOrders = new ArrayList<>();

        for (Order order : orderResponse.orders) {
            if (order.getStatus().equalsIgnoreCase("pending")) {
                pendingOrders.add(order);
            }
            if (order.getStatus().equalsIgnoreCase("awaiting payment")) {
                notPaidOrders.add(order);
            }
            if (order.getStatus().equalsIgnoreCase("accepted")) {
                acceptedOrders.add(order);
            }
            if (order.getStatus().equalsIgnoreCase("cancelled")) {
                cancelledOrders.add(order);
            }
        }

        // Return the grouped orders
        return new OrderList(pendingOrders, acceptedOrders, cancelledOrders, notPaidOrders);
    }
}
