package com.calvivan.merchant.constant;

/**
 * Order status categories, one for each status flag in FilterOrders.
 */
public enum OrderType {
    PENDING,
    ACCEPTED,
    CANCELLED,
    NOTPAID
}
