/*
 * Holds the API base URL and the relative paths joined to it. The base URL comes from API_BASE_URL
 * in the environment settings and falls back to the built-in default. The fields are public and
 * not final, so any code can reassign them at run time.
 */
package com.calvivan.merchant.constant;

public class Endpoint {
    public static String baseUrl = Constant.ENV.get("API_BASE_URL", "https://api.vendor.example/api");
    public static String login = "/auth/login";
    public static String logout = "/auth/logout";
    public static String getOrders = "/customer-interaction/orders";
    public static String getTableBookings = "/customer-interaction/bookings";

    public static String getStoreDetails = "/rbac/user-restaurants-with-object";

    /**
     * Builds the same path as updateDeliveryTime; for example, order 42 gives
     * /customer-interaction/orders/42.
     */
    public static String updateOrderStatus(int orderId) {
        return "/customer-interaction/orders/" + orderId;
    }

    public static String removeOrder = "/api/MerchantApi/removeOrder";


    public static String updateDeliveryTime(int orderId) {
        return "/customer-interaction/orders/" + orderId;
    }
    public static String changeMaintenanceModeStatus = "/restaurant/general-setting";
    public static String revalidate = "/restaurant/revalidate";

    /**
     * The restaurant id is appended as given, so 7 gives
     * /restaurant/general-setting?restaurant_id=7&fields=availabilities.
     */
    public static String getMaintenanceModeStatus(String restaurantId) {
        return "/restaurant/general-setting?restaurant_id=" + restaurantId+"&fields=availabilities";
    }


    public static String updateTableBookingStatus(int id) {
        return "/customer-interaction/bookings/" + id;
    }
}
