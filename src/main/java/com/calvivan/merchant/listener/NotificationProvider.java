package com.calvivan.merchant.listener;

public interface NotificationProvider {

    void onOrderPlaced();

    /**
     * Called when a newer application version is published; isForce reports whether the update
     * is forced.
     */
    void appUpdateListener(boolean isForce);
}
