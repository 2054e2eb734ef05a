/*
 * Callback with no arguments that StoreItemPanel calls after a store row is clicked.
 */
package com.calvivan.merchant.ui.store;

interface StoreItemClick {
    void onStoreItemClick();
}
