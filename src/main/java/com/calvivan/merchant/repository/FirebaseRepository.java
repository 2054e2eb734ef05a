/*
 * Turns realtime-database child events into application callbacks on a NotificationProvider. The
 * constructor registers two ChildEventListeners on the FirebaseClient. The first watches the root
 * and reports new or changed orders and bookings. The second watches the notification root and
 * reports when a newer app version is published. Removals and moves are only printed.
 * Cancellations are written through CommonHelper.writeException.
 */
package com.calvivan.merchant.repository;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.calvivan.merchant.helper.CommonHelper;
import com.calvivan.merchant.listener.NotificationProvider;
import com.calvivan.merchant.network.FirebaseClient;
import com.calvivan.merchant.utils.VersionComparator;

public class FirebaseRepository {
    private final FirebaseClient firebaseClient;
    final NotificationProvider notificationProvider;

    public FirebaseRepository(FirebaseClient firebaseClient, NotificationProvider provider) {
        this.firebaseClient = firebaseClient;
        // The provider is assigned before either listener is registered, so a callback that fires
        // during registration already finds it set.
        this.notificationProvider = provider;
        this.firebaseClient.addDBRootChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                handleDatabaseChange(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                handleDatabaseChange(dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Removal has no effect beyond this print; no provider method is called.
                System.out.println("Child removed: " + dataSnapshot.getKey());
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                System.out.println("Child moved: " + dataSnapshot.getKey());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println("DATABASE ERROR");
                // Only the error details are passed on; the listener stays attached and nothing is
                // retried here.
                CommonHelper.writeException("Firebase database error: " + databaseError.getDetails());
            }

            private void handleDatabaseChange(DataSnapshot dataSnapshot){
                    // Every added or changed root child is recorded through writeException before
                    // its key is checked, including keys that raise no event.
                    CommonHelper.writeException("Firebase handle data changed" + dataSnapshot.toString());
                    System.out.println("handleDatabaseChange");
                    System.out.println("handleDatabaseChange" + dataSnapshot);
                    // The changed child is named by its key. Both keys raise onOrderPlaced, so a
                    // booking change produces the same event as an order; other keys raise nothing.
                    if("orderPlaced".equals(dataSnapshot.getKey())){
                        System.out.println("Order placed called");
                        //Raising Event.
                        notificationProvider.onOrderPlaced();
                    }
                if("bookingPlaced".equals(dataSnapshot.getKey())){
                    System.out.println("Booking placed called");
                    //Raising Event.
                    notificationProvider.onOrderPlaced();
                }
            }
        });

        this.firebaseClient.addNotificationDBRootChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // Notification children are also handled on both add and change, so republishing a
                // version value re-runs the comparison.
                handleDatabaseChange(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                handleDatabaseChange(dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                System.out.println("Notification Child removed: " + dataSnapshot.getKey());
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                System.out.println("Notification Child moved: " + dataSnapshot.getKey());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println("Notification DATABASE ERROR");
                CommonHelper.writeException("Firebase notification database error: " + databaseError.getDetails());
            }

            private void handleDatabaseChange(DataSnapshot dataSnapshot){
                // Value has the form "<version>-<flag>"; flag "F" marks a forced update
                String version = dataSnapshot.getValue(String.class);
                // The value must be a non-null string containing a hyphen; a null value makes
                // split throw, and a value without one leaves parts with one element, so parts[1]
                // throws.
                String[] parts = version.split("-");

                int comparison = VersionComparator.compareVersions(parts[0]);
                // A value such as "2.1.0-F" gives version "2.1.0" and force true; any other flag,
                // for example "2.1.0-O", gives force false.
                boolean force = parts[1].equals("F");
                // Only a comparison result of exactly -1 raises appUpdateListener; every other
                // result is ignored.
                if(comparison == -1){
                    notificationProvider.appUpdateListener(force);
                }
            }
        });
    }


}
