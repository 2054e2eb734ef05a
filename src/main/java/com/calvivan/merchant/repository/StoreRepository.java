/*
 * Fetches the stores the current session may manage with one GET through HttpReqClient, prints the
 * raw body to standard output and lets Jackson map it into StoreResponse, whose data list holds
 * Restaurant objects with a nested Address and Currency. Every nested class ignores unknown keys,
 * so only the named fields are read. Network and parse errors are not caught and reach the caller.
 */
package com.calvivan.merchant.repository;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvivan.merchant.constant.Endpoint;
import com.calvivan.merchant.network.HttpReqClient;

import java.util.List;

/**
 * Reads the restaurants the signed-in user may manage.
 */
public class StoreRepository {
    private final HttpReqClient httpClient;

    public StoreRepository() {
        // Each repository builds its own client when it is constructed.
        this.httpClient = new HttpReqClient();
    }

    public StoreResponse getStoreDetails() throws Exception {
        String response = httpClient.get(Endpoint.getStoreDetails);
        // The whole body, whatever it holds, is written to standard output on every call.
        System.out.println("Store Response: " + response);

        ObjectMapper mapper = new ObjectMapper();
        // An empty body makes readValue throw; a JSON object without data, such as an error reply,
        // maps without error and leaves getData() null.
        return mapper.readValue(response, StoreResponse.class);
    }

    // Nested classes to handle response mapping
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StoreResponse {
        /**
         * Null when the key is absent, empty when it is an empty array.
         */
        @JsonProperty("data")
        private List<Restaurant> data;

        public List<Restaurant> getData() {
            return data;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Restaurant {
            @JsonProperty("id")
            private int id;
            @JsonProperty("restaurant_name")
            private String restaurantName;
            @JsonProperty("primary_domain")
            private String primaryDomain;
            @JsonProperty("address")
            private Address address;
            /**
             * Only the symbol of this nested object is read.
             */
            @JsonProperty("localization_currency")
            private Currency localizationCurrency;

            public int getId() {
                return id;
            }

            public String getRestaurantName() {
                return restaurantName;
            }

            public String getPrimaryDomain() {
                return primaryDomain;
            }

            public Address getAddress() {
                return address;
            }

            public Currency getLocalizationCurrency() {
                return localizationCurrency;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Address {
            @JsonProperty("street")
            private String street;
            @JsonProperty("city")
            private String city;
            @JsonProperty("postcode")
            private String postcode;

            public String getStreet() {
                return street;
            }

            public String getCity() {
                return city;
            }

            public String getPostcode() {
                return postcode;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Currency {
            @JsonProperty("symbol")
            private String symbol;

            public String getSymbol() {
                return symbol;
            }
        }
    }
}
