/*
 * Jackson data class for one booking: each field is filled from the JSON key named in its
 * @JsonProperty, by field access since there are no setters, and is read back only through the
 * getters.
 */
package com.calvivan.merchant.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One table booking as the bookings endpoint sends it. Unknown keys are skipped, as in Order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TableBooking {
    /**
     * A missing id or guests key leaves the int at 0, while a missing text key leaves null.
     */
    @JsonProperty("id")
    private int id;
    @JsonProperty("full_name")
    private String fullName;
    @JsonProperty("email")
    private String email;
    @JsonProperty("telephone")
    private String telephone;
    /**
     * The date is kept as the text the endpoint sends; nothing parses or checks it here.
     */
    @JsonProperty("booking_date")
    private String bookingDate;
    @JsonProperty("guests")
    private int guests;
    @JsonProperty("request")
    private String request;
    @JsonProperty("status")
    private String status;
    /**
     * Charges stay text as well, so any sum over them needs parsing by the caller.
     */
    @JsonProperty("total_charges")
    private String totalCharges;
    @JsonProperty("charge_type")
    private String chargeType;

    public int getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public int getGuests() {
        return guests;
    }

    public String getRequest() {
        return request;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalCharges() {
        return totalCharges;
    }

    public String getChargeType() {
        return chargeType;
    }
}
