/*
 * Wraps a single Availabilities value, set only by the constructor.
 */
package com.calvivan.merchant.model;

public class Settings{
    Availabilities availabilities;

    public Settings(Availabilities availabilities) {
        this.availabilities = availabilities;
    }
}
