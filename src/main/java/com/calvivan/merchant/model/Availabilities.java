/*
 * Holds one mutable maintenance flag, set by the constructor and changeable later through its
 * setter; Settings wraps an instance of this class.
 */
package com.calvivan.merchant.model;

public class Availabilities{
    private boolean maintenance_active_status;

    public Availabilities(boolean maintenance_active_status) {
        this.maintenance_active_status = maintenance_active_status;
    }

    public boolean isMaintenance_active_status() {
        return maintenance_active_status;
    }

    public void setMaintenance_active_status(boolean maintenance_active_status) {
        this.maintenance_active_status = maintenance_active_status;
    }
}
