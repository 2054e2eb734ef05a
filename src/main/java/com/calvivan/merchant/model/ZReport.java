/*
 * Holds one report's order counts and money totals for a date range, split by collection versus
 * delivery and by cash versus online payment. All values arrive through the constructor and only
 * getters follow, so a report is fixed once built. The dates stay as the caller's strings without
 * parsing.
 */
package com.calvivan.merchant.model;

public class ZReport {

    private String startDate;
    private String endDate;
    private int totalCollectionOrders;
    /**
     * Amounts are doubles, so sums of prices can carry small binary rounding errors that callers
     * may need to round for display.
     */
    private double totalCollectionAmount;
    private int totalDeliveryOrders;
    private double totalDeliveryAmount;
    private int totalCashOrders;
    private double totalCashAmount;
    private int totalOnlineOrders;
    private double totalOnlineAmount;

    /**
     * Parameters alternate count then amount for each group; since all counts are int and all
     * amounts are double, swapping two groups still compiles.
     */
    public ZReport(String startDate, String endDate, int totalCollectionOrders, double totalCollectionAmount,
                   int totalDeliveryOrders, double totalDeliveryAmount,
                   int totalCashOrders, double totalCashAmount, int totalOnlineOrders,
                   double totalOnlineAmount) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.totalCollectionOrders = totalCollectionOrders;
        this.totalCollectionAmount = totalCollectionAmount;
        this.totalDeliveryOrders = totalDeliveryOrders;
        this.totalDeliveryAmount = totalDeliveryAmount;
        this.totalCashOrders = totalCashOrders;
        this.totalCashAmount = totalCashAmount;
        this.totalOnlineOrders = totalOnlineOrders;
        this.totalOnlineAmount = totalOnlineAmount;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getTotalCollectionOrders() {
        return totalCollectionOrders;
    }

    public double getTotalCollectionAmount() {
        return totalCollectionAmount;
    }

    public int getTotalDeliveryOrders() {
        return totalDeliveryOrders;
    }

    public double getTotalDeliveryAmount() {
        return totalDeliveryAmount;
    }

    public int getTotalCashOrders() {
        return totalCashOrders;
    }

    public double getTotalCashAmount() {
        return totalCashAmount;
    }

    public int getTotalOnlineOrders() {
        return totalOnlineOrders;
    }

    public double getTotalOnlineAmount() {
        return totalOnlineAmount;
    }
}
