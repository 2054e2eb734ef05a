package com.calvivan.merchant.listener;

public interface NotificationProvider {

    void onOrderPlaced();

    /**
     * isAvailable reports whether a newer application version can be installed.
     */
    void appUpdateListener(boolean isAvailable);
}
