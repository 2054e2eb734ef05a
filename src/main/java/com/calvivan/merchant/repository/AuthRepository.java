/*
 * Signs a merchant in through the login endpoint and keeps the session tokens it returns. login
 * posts the credentials with two fixed flags, parses the reply with Gson and takes one of three
 * branches. On success it stores the access and refresh tokens in the shared LocalStorage. An
 * "already logged in" message sends a logout request instead. Any other reply is logged as a
 * failure. Only the success branch returns true.
 */
package com.calvivan.merchant.repository;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calvivan.merchant.constant.Endpoint;
import com.calvivan.merchant.network.HttpReqClient;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AuthRepository {

    private HttpReqClient httpClient;
    private Gson gson;
    private static final Logger LOGGER = Logger.getLogger(AuthRepository.class.getName());

    public AuthRepository() {
        httpClient = new HttpReqClient();
        gson = new Gson();
    }

    public boolean login(String email, String password) throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("email", email);
        data.put("password", password);
        // Both flags are constant, so every call sends a standard, non-customer login.
        data.put("is_standard", true);
        data.put("is_customer", false);

        String response = httpClient.post(Endpoint.login, data);

        // Parse response
        JsonObject jsonResponse = gson.fromJson(response, JsonObject.class);
        // Only the success flag is logged; the response carries the access and refresh tokens
        LOGGER.log(Level.INFO, "Login Response success: "
                + (jsonResponse != null && jsonResponse.has("success") ? jsonResponse.get("success") : null));
        // The checks run in order, so a null parse result, a missing "success" key or a false
        // value all fall through to the message and failure branches.
        if (jsonResponse != null && jsonResponse.has("success") && jsonResponse.get("success").getAsBoolean()) {
            JsonObject user = jsonResponse.getAsJsonObject("user");
            LocalStorage localstorage = ServiceLocator.getService(LocalStorage.class);
            // This line and the next are the only places this class writes tokens; a reply with
            // success true but no access_token or refresh_token makes get(...) return null and the
            // call throws.
            localstorage.putString(LocalStorage.KEY_TOKEN, jsonResponse.get("access_token").getAsString());
            localstorage.putString(LocalStorage.KEY_REFRESH_TOKEN, jsonResponse.get("refresh_token").getAsString());
            return true;
        }else if(jsonResponse != null && jsonResponse.has("message") && jsonResponse.get("message").getAsString().contains("already logged in")){
            // Posts logout with an empty body and still returns false, so after this branch the
            // caller has to call login again to obtain tokens.
            String logoutRes = httpClient.post(Endpoint.logout, new HashMap<>());
            JsonObject logoutResponse = gson.fromJson(logoutRes, JsonObject.class);
            LOGGER.log(Level.INFO, "logoutResponse Response: " + logoutResponse);
            return false;
        } else {
            LOGGER.log(Level.SEVERE, "Login failed. Response: " + response);
            return false;
        }
    }

}
