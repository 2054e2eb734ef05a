/*
 * Pairs a Settings value with a restaurant id kept as a String; both are fixed at construction.
 */
package com.calvivan.merchant.model;

public class SettingsRequest{
    private Settings settings;
    private String restaurant_id;

    public SettingsRequest(Settings settings, String restaurant_id) {
        this.settings = settings;
        this.restaurant_id = restaurant_id;
    }

}
