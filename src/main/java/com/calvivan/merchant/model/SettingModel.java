/*
 * Holds a read-only snapshot of merchant app settings: receipt counts and type, auto-printing,
 * which orders and bookings are shown, order numbers, pending-order sound, background processing,
 * display font size and maintenance mode. All values are set once by the constructor and only read
 * afterwards, so changing a setting means building a new instance.
 */
package com.calvivan.merchant.model;

public class SettingModel {
    private final boolean maintenanceMode;

    /**
     * Both receipt counts are stored as passed; no bound is checked, so zero or negative values
     * reach callers unchanged.
     */
    private final int numberOfFrontReceipt;

    private final int numberOfKitchenReceipt;

    /**
     * receiptType and displayFontSize are free strings; no set of allowed values is enforced here.
     */
    private final String receiptType;
    private final boolean autoPrintOrder;

    private final boolean autoPrintTableBooking;

    private final boolean showNotPaidOrders;

    private final boolean showCancelledOrders;

    private final boolean showEatInOrders;
    private final boolean showTableBooking;

    private final boolean showOrderNumberInApp;

    private final boolean showOrderNumberInReceipt;

    private final boolean enablePendingOrderSound;

    private final boolean enableBackgroundProcess;

    private final boolean showAddressOnReceipt;
    private final boolean kitchenReceiptSameAsFront;

    private final String displayFontSize;

    private final boolean showPaymentMethodInKitchenReceipt;

    private final boolean showCustomerInfoInKitchenReceipt;

    private final boolean showCustomerInfoInFrontReceipt;

    /**
     * Arguments are positional, and their order differs from the field declarations: fifteen
     * booleans first, then the two receipt counts, then the two strings, with
     * enableBackgroundProcess last. Sixteen of the twenty share the type boolean, so two swapped
     * flags still compile, and callers must follow this exact order.
     */
    public SettingModel(boolean maintenanceMode, boolean autoPrintOrder, boolean autoPrintTableBooking,
                        boolean showNotPaidOrders, boolean showCancelledOrders, boolean showEatInOrders,
                        boolean showTableBooking, boolean showOrderNumberInApp, boolean showOrderNumberInReceipt,
                        boolean enablePendingOrderSound, boolean showAddressOnReceipt, boolean kitchenReceiptSameAsFront,
                        boolean showPaymentMethodInKitchenReceipt, boolean showCustomerInfoInKitchenReceipt,
                        boolean showCustomerInfoInFrontReceipt, int numberOfFrontReceipt, int numberOfKitchenReceipt,
                        String receiptType, String displayFontSize, boolean enableBackgroundProcess) {
        this.maintenanceMode = maintenanceMode;
        this.autoPrintOrder = autoPrintOrder;
        this.autoPrintTableBooking = autoPrintTableBooking;
        this.showNotPaidOrders = showNotPaidOrders;
        this.showCancelledOrders = showCancelledOrders;
        this.showEatInOrders = showEatInOrders;
        this.showTableBooking = showTableBooking;
        this.showOrderNumberInApp = showOrderNumberInApp;
        this.showOrderNumberInReceipt = showOrderNumberInReceipt;
        this.enablePendingOrderSound = enablePendingOrderSound;
        this.showAddressOnReceipt = showAddressOnReceipt;
        this.kitchenReceiptSameAsFront = kitchenReceiptSameAsFront;
        this.showPaymentMethodInKitchenReceipt = showPaymentMethodInKitchenReceipt;
        this.showCustomerInfoInKitchenReceipt = showCustomerInfoInKitchenReceipt;
        this.showCustomerInfoInFrontReceipt = showCustomerInfoInFrontReceipt;
        this.numberOfFrontReceipt = numberOfFrontReceipt;
        this.numberOfKitchenReceipt = numberOfKitchenReceipt;
        this.receiptType = receiptType;
        this.displayFontSize = displayFontSize;
        this.enableBackgroundProcess = enableBackgroundProcess;
    }

    public boolean isMaintenanceMode() {
        return maintenanceMode;
    }

    public int getNumberOfFrontReceipt() {
        return numberOfFrontReceipt;
    }

    public int getNumberOfKitchenReceipt() {
        return numberOfKitchenReceipt;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public boolean isAutoPrintOrder() {
        return autoPrintOrder;
    }

    public boolean isShowNotPaidOrders() {
        return showNotPaidOrders;
    }

    public boolean isShowOrderNumberInApp() {
        return showOrderNumberInApp;
    }

    public boolean isShowOrderNumberInReceipt() {
        return showOrderNumberInReceipt;
    }

    public boolean isEnableBackgroundProcess() {
        return enableBackgroundProcess;
    }

    public boolean isAutoPrintTableBooking() {
        return autoPrintTableBooking;
    }

    public boolean isEnablePendingOrderSound() {
        return enablePendingOrderSound;
    }

    public boolean isShowTableBooking() {
        return showTableBooking;
    }

    public boolean isKitchenReceiptSameAsFront() {
        return kitchenReceiptSameAsFront;
    }

    /**
     * The getter name differs from the field: it returns showAddressOnReceipt, which is the
     * eleventh constructor argument.
     */
    public boolean isShowRestaurantAddressOnReceipt() {
        return showAddressOnReceipt;
    }

    public boolean isShowCancelledOrders() {
        return showCancelledOrders;
    }

    public boolean isShowEatInOrders() {
        return showEatInOrders;
    }

    public String getDisplayFontSize() {
        return displayFontSize;
    }

    public boolean isShowPaymentMethodInKitchenReceipt() {
        return showPaymentMethodInKitchenReceipt;
    }

    public boolean isShowCustomerInfoInKitchenReceipt() {
        return showCustomerInfoInKitchenReceipt;
    }

    public boolean isShowCustomerInfoInFrontReceipt() {
        return showCustomerInfoInFrontReceipt;
    }
}
