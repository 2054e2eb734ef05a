/*
 * Reads and changes a restaurant's maintenance mode and asks the server to refresh the pages
 * affected by it. The restaurant id is read from LocalStorage as a string, defaulting to empty.
 * changeMaintenanceModeStatus posts a nested SettingsRequest and then calls revalidate with a
 * fixed list of site paths. Each method catches its own exceptions and prints them, so callers do
 * not see request failures.
 */
package com.calvivan.merchant.repository;

import com.calvivan.merchant.constant.Endpoint;
import com.calvivan.merchant.model.Availabilities;
import com.calvivan.merchant.model.Settings;
import com.calvivan.merchant.model.SettingsRequest;
import com.calvivan.merchant.network.HttpReqClient;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingRepository {
    private final HttpReqClient httpClient;
    LocalStorage localStorage;

    public SettingRepository() {
        this.httpClient = new HttpReqClient();
        this.localStorage = ServiceLocator.getService(LocalStorage.class);
    }

    public void changeMaintenanceModeStatus(boolean status) throws Exception {
        // Create the settings object
        Availabilities availabilities = new Availabilities(status);
        Settings settings = new Settings(availabilities);

        // Create the request object
        SettingsRequest request = new SettingsRequest(settings, localStorage.getString(LocalStorage.KEY_RESTAURANT_ID, ""));

        try {
            httpClient.post(Endpoint.changeMaintenanceModeStatus,request);
            System.out.println("TRYENDTRYENDTRYEND MAINTENANCE");

            ArrayList<String> paths = new ArrayList<>();
            paths.add("menu/desktop");
            paths.add("menu/mobile");
            paths.add("reservation");
            paths.add("home");
            paths.add("checkout");
            // The revalidation runs only after the settings post returns without throwing; a
            // failed post skips it and reaches the catch below.
            revalidate(paths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body sends the restaurant id and the path list unchanged; an empty list is posted as is.
     */
    public void revalidate(List<String> paths) throws Exception {
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("restaurant_id",localStorage.getString(LocalStorage.KEY_RESTAURANT_ID, ""));
        requestBody.put("paths", paths);

        try {
            httpClient.post(Endpoint.revalidate,requestBody);
            System.out.println("TRYENDTRYENDTRYEND MAINTENANCE");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads data[0].settings.availabilities.maintenance_active_status from the reply; a network
     * error, an empty data array or a missing key all end in the catch and return false, the same
     * as maintenance being off.
     */
    public boolean getMaintenanceModeStatus() throws Exception {
        try {
            String response = httpClient.get(Endpoint.getMaintenanceModeStatus(localStorage.getString(LocalStorage.KEY_RESTAURANT_ID, "")));
            System.out.println("Response: " + response);
            // Parse the JSON response
            JSONObject jsonObject = new JSONObject(response);

            // Get the "data" array from the response
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            // Get the first object from the "data" array
            JSONObject jsonObjectData = jsonArray.getJSONObject(0);

            // Navigate to the "settings" object
            JSONObject settings = jsonObjectData.getJSONObject("settings");

            // Navigate to the "availabilities" object
            JSONObject availabilities = settings.getJSONObject("availabilities");

            // Extract the "maintenance_active_status" value
            boolean maintenanceActiveStatus = availabilities.getBoolean("maintenance_active_status");

            return maintenanceActiveStatus;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
