/*
 * Holds one restaurant's profile and maps it to and from JSON with Jackson under snake_case keys,
 * skipping unknown keys when reading. Several getters return a fallback instead of null, so
 * display code gets a string even when the server omitted a field. toJson and fromJson each build
 * a new ObjectMapper per call and pass Jackson's checked exceptions up as Exception.
 */
package com.calvivan.merchant.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Store {
    @JsonProperty("restaurant_id")
    private int restaurantId;

    @JsonProperty("restaurant_domain_name")
    private String restaurantDomainName;

    @JsonProperty("restaurant_name")
    private String restaurantName;

    @JsonProperty("restaurant_address")
    private String restaurantAddress;

    @JsonProperty("restaurant_postcode")
    private String restaurantPostcode;

    @JsonProperty("restaurant_contact")
    private String restaurantContact;

    /**
     * Kept as the raw string from the server; isMaintenanceMode returns it unchanged rather than
     * as a boolean, so callers compare the text themselves.
     */
    @JsonProperty("maintenance_mode")
    private String maintenanceMode;

    @JsonProperty("symbol")
    private String symbol;

    public int getRestaurantId() {
        return restaurantId;
    }

    public String isMaintenanceMode() {
        return maintenanceMode;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getRestaurantDomainName() {
        return restaurantDomainName;
    }

    public void setRestaurantDomainName(String restaurantDomainName) {
        this.restaurantDomainName = restaurantDomainName;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    /**
     * Null reads as "address not found". toJson writes the field itself, so a null address stays
     * null through a round trip.
     */
    @JsonIgnore
    public String getRestaurantAddress() {
        if (restaurantAddress == null) {
            return "address not found";
        } else {
            return restaurantAddress;
        }
    }

    public void setRestaurantAddress(String restaurantAddress) {
        this.restaurantAddress = restaurantAddress;
    }

    public void setCurrencySymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCurrencySymbol() {
        return this.symbol;
    }

    /**
     * A missing postcode reads as an empty string, unlike the address, which gets a placeholder
     * text.
     */
    public String getRestaurantPostcode() {
        if (restaurantPostcode == null) {
            return "";
        } else {
            return restaurantPostcode;
        }
    }

    public void setRestaurantPostcode(String restaurantPostcode) {
        this.restaurantPostcode = restaurantPostcode;
    }

    public String getRestaurantContact() {
        // The literal text "null" in any case, such as "NULL", is treated like a missing contact
        // and yields an empty string.
        if (restaurantContact == null || restaurantContact.equalsIgnoreCase("null")) {
            return "";
        } else {
            return restaurantContact;
        }
    }

    public void setRestaurantContact(String restaurantContact) {
        this.restaurantContact = restaurantContact;
    }

    public String toJson() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(this);
    }

    /**
     * A missing restaurant_id leaves the int at 0, and missing string keys leave their fields null
     * for the getters above to replace.
     */
    public static Store fromJson(String json) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(json, Store.class);
    }

}
