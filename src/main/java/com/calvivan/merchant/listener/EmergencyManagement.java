/*
 * Callbacks handed to pages; the implementation in Main relaunches the process on restart and
 * leaves the other two empty.
 */
package com.calvivan.merchant.listener;

public interface EmergencyManagement {
    void logout();

    void restart();

    void connectionState(String state);
}
