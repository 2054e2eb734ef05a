/*
 * Connects to Firebase Realtime Database with a service account and database URL taken from a .env
 * file in the working directory, then points two references at nodes keyed by the stored
 * restaurant id. The constructor initializes the default FirebaseApp and writes "0" to the
 * restaurant's orderPlaced node as a connectivity probe. It also starts a one-shot timer that logs
 * the probe's outcome after 15 seconds. The references and provider are static, so every instance
 * shares them, and listeners attach only after a constructor run that found a restaurant id.
 */
package com.calvivan.merchant.network;

import com.google.auth.oauth2.GoogleCredentials;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.calvivan.merchant.listener.NotificationProvider;
import com.calvivan.merchant.model.SettingModel;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;
import com.calvivan.merchant.utils.SettingsUtils;

import io.github.cdimascio.dotenv.Dotenv;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Timer;

import org.json.JSONObject;

public class FirebaseClient {
    private static DatabaseReference dbRoot;
    private static DatabaseReference notificationDbRoot;
    private static NotificationProvider notificationProvider;

    public FirebaseClient(NotificationProvider notificationProvider) {
        FirebaseClient.notificationProvider = notificationProvider;

        // Load environment variables using dotenv
        Dotenv dotenv = Dotenv.configure().directory(".").load();
        String serviceAccountPath = dotenv.get("GOOGLE_APPLICATION_CREDENTIALS");
        String databaseUrl = dotenv.get("DATABASE_URL");

        // The credentials path is looked up as a classpath resource, not as a file on disk.
        try (InputStream serviceAccount = this.getClass().getClassLoader().getResourceAsStream(serviceAccountPath)) {
            // A missing resource becomes an IOException caught below, leaving Firebase
            // uninitialized and both references null.
            if (serviceAccount == null) {
                throw new IOException("File not found: " + serviceAccountPath);
            }

            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setCredentials(GoogleCredentials.fromStream(serviceAccount))
                    .setDatabaseUrl(databaseUrl)
                    .build();
            // The SDK allows only one default app per process, so a second construction throws
            // IllegalStateException, which the IOException handler does not catch.
            FirebaseApp.initializeApp(options);

            // Atomic because the write callback and the Swing timer run on different threads.
            AtomicBoolean isConnected = new AtomicBoolean(false);

            Timer timer = getTimer(isConnected);
            timer.start();

            // Without a stored restaurant id both references stay null, and the add...Listener
            // methods then attach nothing.
            if (getDomainKey() != null) {
                dbRoot = FirebaseDatabase.getInstance().getReference().child(getDomainKey());

                DatabaseReference isConnectedRef = dbRoot.child("orderPlaced");
                // If this callback arrives after the 15 seconds, the timer has already read the
                // flag and logs nothing further.
                isConnectedRef.setValue("0", (databaseError, databaseReference) -> {
                    if (databaseError != null) {
                        System.out.println("No");
                        isConnected.set(false);
                    } else {
                        System.out.println("Yes " + databaseReference.getRef());
                        isConnected.set(true);
                    }
                });

                // Path notification/update/<key>, a separate tree from the restaurant's own node.
                notificationDbRoot = FirebaseDatabase.getInstance().getReference().child("notification").child("update").child(getDomainKey());
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("ERROR: " + e.getMessage());
        }
    }

    private static Timer getTimer(AtomicBoolean isConnected) {
        Timer timer = new Timer(15000, e -> {
            System.out.println("TIMER CLOSED");

            if (isConnected.get()) {
                System.out.println("FIREBASE");
            }
        });
        timer.setRepeats(false);
        return timer;
    }

    private static void setBackgroundProcessStatus(String enabled) {
        // Only the exact text "YES" enables background processing; any other value disables it.
        // The settings are written to local storage as JSON and also registered as the current
        // SettingModel.
        JSONObject settingsObj = SettingsUtils.convertSettingsToJSON(SettingsUtils.getSettingsWithBGPChangedStatus(enabled.equals("YES")));
        ServiceLocator.getService(LocalStorage.class).putString(LocalStorage.KEY_SETTINGS, settingsObj.toString());
        ServiceLocator.registerService(SettingModel.class, SettingsUtils.getSettingsWithBGPChangedStatus(enabled.equals("YES")));
    }

    public void addNotificationDBRootChildEventListener(ChildEventListener listener) {
        if (notificationDbRoot != null) {
            notificationDbRoot.addChildEventListener(listener);
        }
    }

    public void addDBRootChildEventListener(ChildEventListener listener) {
        if (dbRoot != null) {
            dbRoot.addChildEventListener(listener);
        }
    }

    /**
     * Firebase keys may not contain dots, so the id is rewritten: "my-shop.co_uk" becomes
     * "myhyphenshopdotcodashuk". The dot is escaped because replaceAll takes a regex. A missing id
     * returns null.
     */
    String getDomainKey() {
        String domain = ServiceLocator.getService(LocalStorage.class).getString(LocalStorage.KEY_RESTAURANT_ID, null);
        String domainKey = domain;
        if (domain != null) {
            domainKey = domainKey.replaceAll("\\.", "dot");
            domainKey = domainKey.replaceAll("-", "hyphen");
            domainKey = domainKey.replaceAll("_", "dash");
            System.out.println("DOMAIN KEY: " + domainKey);
        }
        return domainKey;
    }
}
