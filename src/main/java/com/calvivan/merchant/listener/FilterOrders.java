package com.calvivan.merchant.listener;

public interface FilterOrders {
    /**
     * Receives every filter flag together on each change, not one flag at a time.
     */
    void onFilterOrders(boolean showPending,
                        boolean showAccepted,
                        boolean showCancelled,
                        boolean showNotPaid,
                        boolean isScheduled,
                        boolean isActive);
}
