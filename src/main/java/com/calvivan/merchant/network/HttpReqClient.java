/*
 * Sends JSON GET, POST and PUT requests to Endpoint.baseUrl plus a path with Apache HttpClient,
 * adding bearer and refresh token headers read from LocalStorage once, in the constructor. Each
 * call opens and closes its own client and returns the response body as a string, whatever the
 * HTTP status. A JSON body whose message is exactly "Invalid or expired token" clears local
 * storage, restarts the application and yields a synthetic error JSON; a body Gson rejects yields
 * another. Because tokens are captured at construction, an instance built before login keeps
 * sending null tokens.
 */
package com.calvivan.merchant.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.calvivan.merchant.Main;
import com.calvivan.merchant.constant.Endpoint;
import com.calvivan.merchant.helper.CommonHelper;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class HttpReqClient {
    /**
     * Null when no token is stored, in which case the header reads "Bearer null".
     */
    private final String authorizationToken;
    private final String refreshToken;
    private final Gson gson;
    private static final Logger LOGGER = Logger.getLogger(HttpReqClient.class.getName());

    public HttpReqClient() {
        LocalStorage localStorage = ServiceLocator.getService(LocalStorage.class);
        this.authorizationToken = localStorage.getString(LocalStorage.KEY_TOKEN, null);
        this.refreshToken = localStorage.getString(LocalStorage.KEY_REFRESH_TOKEN, null);
        // Logs only whether the token is present, never its value.
        System.out.println("authorizationToken : " + (this.authorizationToken != null ? "[set]" : null));
        this.gson = new Gson();
    }

    public String get(String url) throws IOException {
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            // The url argument is appended to Endpoint.baseUrl as given, with no separator added.
            HttpGet request = new HttpGet(Endpoint.baseUrl + url);
            request.addHeader("Authorization", "Bearer " + this.authorizationToken);
            request.addHeader("Refresh", this.refreshToken);
            request.addHeader("Content-Type", "application/json");

            LOGGER.log(Level.INFO, "Executing GET request to URL: " + url);
            LOGGER.log(Level.INFO, "Request Headers: " + request.getAllHeaders());

            try (CloseableHttpResponse response = httpClient.execute(request)) {
                int statusCode = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                // Without a charset argument, EntityUtils decodes with the charset the response
                // declares, falling back to ISO-8859-1. A response without an entity gives null,
                // which skips the checks below and is returned as null.
                String responseString = entity != null ? EntityUtils.toString(entity) : null;

                LOGGER.log(Level.INFO, "Response Status Code: " + statusCode);
                LOGGER.log(Level.INFO, "Response Headers: " + response.getAllHeaders().toString());
                LOGGER.log(Level.INFO, "Response Body: " + responseString);

                if (responseString != null) {
                    try {
                        // An empty body parses to null, so it passes through unchanged.
                        JsonObject jsonResponse = gson.fromJson(responseString, JsonObject.class);
                        // Comparing with a JsonPrimitive matches only when message is exactly that
                        // string; a missing message makes get return null, which does not match.
                        if (jsonResponse != null && new JsonPrimitive("Invalid or expired token").equals(jsonResponse.get("message"))) {
                            LocalStorage localStorage = ServiceLocator.getService(LocalStorage.class);
                            localStorage.clear();
                            Main.restartApplication();
                            // The synthetic reply carries status false and an error text, letting
                            // callers handle it like any failed response.
                            return "{\"status\":false,\"error\":\"Invalid or expired token\"}";
                        }
                    } catch (JsonSyntaxException e) {
                        LOGGER.log(Level.SEVERE, "Invalid JSON response: " + responseString, e);
                        CommonHelper.writeException(e.toString());
                        return "{\"status\":false,\"error\":\"Invalid JSON response\"}";
                    }
                }
                // Non-2xx status codes are only logged; the body is returned as it arrived.
                return responseString;
            }
        }
    }

    /**
     * Any object is serialized by Gson as the request body; unlike get and put, this method logs
     * no request or status details.
     */
    public String post(String url, Object jsonData) throws IOException {
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            HttpPost request = new HttpPost(Endpoint.baseUrl + url);
            request.addHeader("Authorization", "Bearer " + this.authorizationToken);
            request.addHeader("Refresh", this.refreshToken);
            request.addHeader("Content-Type", "application/json");
            String jsonStr = gson.toJson(jsonData);
            // The explicit Content-Type header above stays in effect: HttpClient adds the entity's
            // own text/plain type only when the request has none.
            request.setEntity(new StringEntity(jsonStr, StandardCharsets.UTF_8));

            try (CloseableHttpResponse response = httpClient.execute(request)) {
                HttpEntity entity = response.getEntity();
                String responseString = entity != null ? EntityUtils.toString(entity) : null;

                if (responseString != null) {
                    try {
                        JsonObject jsonResponse = gson.fromJson(responseString, JsonObject.class);
                        // Prints "null" when the body is empty, since fromJson then returns null.
                        System.out.println("jsonResponse.toString()" + jsonResponse);

                        if (jsonResponse != null && new JsonPrimitive("Invalid or expired token").equals(jsonResponse.get("message"))) {
                            LocalStorage localStorage = ServiceLocator.getService(LocalStorage.class);
                            localStorage.clear();
                            Main.restartApplication();
                            return "{\"status\":false,\"error\":\"Invalid or expired token\"}";
                        }
                    } catch (JsonSyntaxException e) {
                        LOGGER.log(Level.SEVERE, "Invalid JSON response: " + responseString, e);
                        CommonHelper.writeException(e.toString());
                        return "{\"status\":false,\"error\":\"Invalid JSON response\"}";
                    }
                }
                return responseString;
            }
        }
    }

    /**
     * Map values go out as JSON strings, so a map of status to ready is sent as
     * {"status":"ready"}.
     */
    public String put(String url, Map<String, String> data) throws IOException {
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            HttpPut request = new HttpPut(Endpoint.baseUrl + url);
            request.addHeader("Authorization", "Bearer " + this.authorizationToken);
            request.addHeader("Refresh", this.refreshToken);
            request.addHeader("Content-Type", "application/json");
            String jsonStr = gson.toJson(data);
            request.setEntity(new StringEntity(jsonStr, StandardCharsets.UTF_8));

            LOGGER.log(Level.INFO, "Executing PUT request to URL: " + url);
            // The whole request body is logged at INFO level.
            LOGGER.log(Level.INFO, "Request Body: " + jsonStr);

            try (CloseableHttpResponse response = httpClient.execute(request)) {
                int statusCode = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                String responseString = entity != null ? EntityUtils.toString(entity) : null;

                LOGGER.log(Level.INFO, "Response Status Code: " + statusCode);
                LOGGER.log(Level.INFO, "Response Headers: " + response.getAllHeaders().toString());
                LOGGER.log(Level.INFO, "Response Body: " + responseString);

                if (responseString != null) {
                    try {
                        JsonObject jsonResponse = gson.fromJson(responseString, JsonObject.class);
                        if (jsonResponse != null && new JsonPrimitive("Invalid or expired token").equals(jsonResponse.get("message"))) {
                            LocalStorage localStorage = ServiceLocator.getService(LocalStorage.class);
                            localStorage.clear();
                            Main.restartApplication();
                            return "{\"status\":false,\"error\":\"Invalid or expired token\"}";
                        }
                    } catch (JsonSyntaxException e) {
                        LOGGER.log(Level.SEVERE, "Invalid JSON response: " + responseString, e);
                        CommonHelper.writeException(e.toString());
                        return "{\"status\":false,\"error\":\"Invalid JSON response\"}";
                    }
                }
                return responseString;
            }
        }
    }
}
