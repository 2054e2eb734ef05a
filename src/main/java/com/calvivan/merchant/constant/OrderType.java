package com.calvivan.merchant.constant;

/**
 * Order status categories, one for each order list: pending, accepted, cancelled and not paid.
 */
public enum OrderType {
    PENDING,
    ACCEPTED,
    CANCELLED,
    NOTPAID
}
