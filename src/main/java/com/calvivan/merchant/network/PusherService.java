/*
 * Keeps a Pusher websocket open for the merchant app and turns server events into local actions
 * such as sounds, print jobs, notifications and restarts. The constructor sets up the client with
 * a channel authorizer that POSTs the socket id and channel name to the backend's broadcasting
 * auth endpoint, sending the stored bearer token. connect() starts the socket, and each change of
 * state is passed to EmergencyManagement as a string. Each move to CONNECTED calls
 * subscribeToChannel(), which subscribes to the restaurant's private channel and binds the order,
 * booking and restart events. Order and booking events play a sound, may add work to the shared
 * PrintQueue, and call the NotificationProvider.
 */
package com.calvivan.merchant.network;

import com.calvivan.merchant.Main;
import com.calvivan.merchant.constant.Constant;
import com.calvivan.merchant.constant.Endpoint;
import com.calvivan.merchant.listener.EmergencyManagement;
import com.calvivan.merchant.listener.NotificationProvider;
import com.calvivan.merchant.model.Order;
import com.calvivan.merchant.model.TableBooking;
import com.calvivan.merchant.repository.OrderRepository;
import com.calvivan.merchant.repository.TableBookingRepository;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;
import com.calvivan.merchant.utils.SettingsUtils;
import com.calvivan.merchant.utils.print.PrintQueue;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PrivateChannel;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

import org.json.JSONObject;

public class PusherService {

    private static final String PUSHER_KEY = "YOUR_PUSHER_KEY"; // Pusher API Key
    private static final String PUSHER_CLUSTER = "eu"; // Pusher Cluster
    /**
     * In Java source each doubled backslash is one character, so the name matched at runtime is
     * App\Events\OrderUpdated, and it must equal the event name the backend broadcasts.
     */
    private static final String ORDER_EVENT_NAME = "App\\Events\\OrderUpdated"; // Backend event name
    private static final String RESTART_EVENT = "App\\Events\\RestartMerchantApp"; // Backend event name
    private static final String BOOKING_EVENT_NAME = "App\\Events\\BookingUpdated"; // Backend event name
    private static final String AUTH_ENDPOINT = Endpoint.baseUrl+"/broadcasting/auth";
    private final EmergencyManagement emergencyManagement;
    private final NotificationProvider notificationProvider;
    /**
     * Built once in the constructor; connect() and disconnect() both act on this same client
     * instance.
     */
    private final Pusher pusher;

    public PusherService(EmergencyManagement emergencyManagement, NotificationProvider notificationProvider) {
        this.emergencyManagement = emergencyManagement;
        this.notificationProvider = notificationProvider;


        // Configure PusherOptions with the custom authentication handler
        PusherOptions options = new PusherOptions()
                .setCluster(PUSHER_CLUSTER)
                .setHost(Constant.ENV.get("PUSHER_HOST", "ws-" + PUSHER_CLUSTER + ".pusher.com"))
                .setWsPort(Integer.parseInt(Constant.ENV.get("PUSHER_PORT", "80")))
                .setUseTLS(Boolean.parseBoolean(Constant.ENV.get("PUSHER_TLS", "true")))
                .setMaxReconnectGapInSeconds(5) // Maximum gap between reconnection attempts, in seconds
                .setMaxReconnectionAttempts(Integer.MAX_VALUE) // Unlimited reconnection attempts
                .setChannelAuthorizer((channelName, socketId) -> {
                    // Custom logic to authorize the channel
                    try {
                        // Construct the authentication request to the backend
                        URL url = new URL(AUTH_ENDPOINT);
                        // The client library calls this authorizer for each private-channel
                        // subscription, so a fresh HTTP request is made every time the channel is
                        // subscribed again after a reconnect.
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/json");
                        // The token is read from LocalStorage on every authorization, so a newly
                        // stored token is used at the next subscription; when no token is stored
                        // the null default is joined to the string as the text "null".
                        connection.setRequestProperty("Authorization", "Bearer " + ServiceLocator.getService(LocalStorage.class).getString(LocalStorage.KEY_TOKEN,null));

                        // Send the socketId and channelName to the backend
                        connection.setDoOutput(true);
                        // Values are inserted without JSON escaping; for example socket id 123.456
                        // and channel private-orders.7 give {"socket_id": "123.456",
                        // "channel_name": "private-orders.7"}.
                        String requestBody = String.format("{\"socket_id\": \"%s\", \"channel_name\": \"%s\"}", socketId, channelName);

                        try (OutputStream os = connection.getOutputStream()) {
                            // getBytes() with no argument encodes with the platform's default
                            // charset.
                            os.write(requestBody.getBytes());
                            os.flush();
                        }

                        // Read the response from the backend
                        int responseCode = connection.getResponseCode();
                        System.out.println("RESPONSE CODE "+responseCode);
                        // Only status 200 counts as success; any other code, including other 2xx
                        // codes, takes the failure branch.
                        if (responseCode == 200) {
                            try(BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                                StringBuilder response = new StringBuilder();
                                String inputLine;
                                while ((inputLine = in.readLine()) != null) {
                                    // Lines are appended with no separator, so a multi-line body
                                    // comes back as one string; the library uses that string as
                                    // the auth JSON.
                                    response.append(inputLine);
                                }
                                // Return the authentication response (auth signature)
                                System.out.println("RESPONSE Body "+response.toString());
                                return response.toString();
                            }
                        } else {
                            // EmergencyManagement is told DISCONNECTED before the exception is
                            // thrown, because the library only sees the exception.
                            emergencyManagement.connectionState("DISCONNECTED");
                            throw new RuntimeException("Failed to authenticate with Pusher. Response code: " + responseCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This block also catches the RuntimeException thrown for a non-200 reply,
                        // so that case reports DISCONNECTED a second time and the exception is
                        // wrapped again.
                        emergencyManagement.connectionState("DISCONNECTED");
                        throw new RuntimeException("Error occurred during authorization", e);
                    }
                });

        // Initialize Pusher with key and configured options
        pusher = new Pusher(PUSHER_KEY, options);
    }

    public void connect() {
        // ConnectionState.ALL asks for every transition, so states such as CONNECTING and
        // RECONNECTING reach EmergencyManagement as well as CONNECTED.
        pusher.connect(new ConnectionEventListener() {
            @Override
            public void onConnectionStateChange(ConnectionStateChange change) {
                System.out.println("State changed to " + change.getCurrentState() +
                        " from " + change.getPreviousState());
                emergencyManagement.connectionState(change.getCurrentState().name());

                // Reconnection attempts are unlimited, so this can fire many times; each return to
                // CONNECTED subscribes again and binds the handlers again.
                if (change.getCurrentState().equals(ConnectionState.CONNECTED)) {
                    subscribeToChannel();
                }
            }

            @Override
            public void onError(String message, String code, Exception e) {
                System.err.println("Error occurred: " + message + " (Code: " + code + ")");
            }
        }, ConnectionState.ALL);


    }

    private void subscribeToChannel() {
        System.out.println("subscribe to Channel called");
        try {
            // With restaurant id 42 the name is "private-orders.42"; when no id is stored the
            // default 0 gives "private-orders.0". The "private-" prefix is what makes the library
            // call the channel authorizer.
            String channelName = "private-orders." + ServiceLocator.getService(LocalStorage.class).getInt(LocalStorage.KEY_RESTAURANT_ID,0);
            PrivateChannel channel = pusher.subscribePrivate(channelName);
            System.out.println("Attempting to subscribe to channel: " + channelName);
            System.out.println("isSubscribed: " + channel.isSubscribed());
            // Bind the event handlers on the subscribed channel
            channel.bind(ORDER_EVENT_NAME, new PrivateChannelEventListener() {
                @Override
                public void onEvent(PusherEvent pusherEvent) {
                    System.out.println("OnEVENT");
                    // Only the raw data string of the event is passed on; handleEvent parses it.
                    handleEvent(pusherEvent.getData());
                }

                @Override
                public void onError(String message, Exception e) {
                    System.out.println("onError");
                    System.err.println("Subscription error: " + message);
                    if (e != null) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSubscriptionSucceeded(String s) {
                    System.out.println("onSubscriptionSucceeded " + s);
                    System.out.println("isSubscribed: " + channel.isSubscribed());
                }

                @Override
                public void onAuthenticationFailure(String s, Exception e) {
                    System.out.println("onAuthenticationFailure " + s);
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            });


            channel.bind(BOOKING_EVENT_NAME, new PrivateChannelEventListener() {
                @Override
                public void onEvent(PusherEvent pusherEvent) {
                    System.out.println("OnEVENT");
                    // The payload is passed but handleBookingEvent does not read it.
                    handleBookingEvent(pusherEvent.getData());
                }

                @Override
                public void onError(String message, Exception e) {
                    System.out.println("onError");
                    System.err.println("Subscription error: " + message);
                    if (e != null) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSubscriptionSucceeded(String s) {
                    System.out.println("onSubscriptionSucceeded " + s);
                    System.out.println("isSubscribed: " + channel.isSubscribed());
                }

                @Override
                public void onAuthenticationFailure(String s, Exception e) {
                    System.out.println("onAuthenticationFailure " + s);
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            });




            channel.bind(RESTART_EVENT, new PrivateChannelEventListener() {
                @Override
                public void onEvent(PusherEvent pusherEvent) {
                    System.out.println("OnEVENT");
                    // The event payload is ignored; any RESTART_EVENT on this channel restarts the
                    // application.
                    Main.restartApplication();
                }

                @Override
                public void onError(String message, Exception e) {
                    System.out.println("onError");
                    System.err.println("Subscription error: " + message);
                    if (e != null) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSubscriptionSucceeded(String s) {
                    System.out.println("onSubscriptionSucceeded " + s);
                    System.out.println("isSubscribed: " + channel.isSubscribed());
                }

                @Override
                public void onAuthenticationFailure(String s, Exception e) {
                    System.out.println("onAuthenticationFailure " + s);
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            });

            // After a delay, log the subscription status and queue pending orders for printing
            Timer timer = new Timer();
            // Runs once, 5000 ms after this subscription attempt, and then ends the Timer's thread.
            // When auto-print is on, it queues the orders that getOrders("1") reports as pending.
            // A failure is rethrown on the Timer's own thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    System.out.println("Subscription status after delay: " + channel.isSubscribed());
                    List<Order> pendingOrders = null;
                    try {
                        if (SettingsUtils.getSettings().isAutoPrintOrder()) {
                            pendingOrders = new OrderRepository().getOrders("1").getPendingOrders();
                            ServiceLocator.getService(PrintQueue.class).addAllOrder(pendingOrders);
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }, 5000);

        } catch (Exception e) {
            // Failures here are only logged; the connection stays up, and no later subscription is
            // tried until the next move to CONNECTED.
            System.err.println("Exception occurred during channel subscription:");
            e.printStackTrace();
        }
    }


    /**
     * Expects JSON such as {"order_id": 15}. With auto-print on, order 15 is fetched and queued on
     * its own as a one-element list. Errors are caught and logged, so a bad payload never reaches
     * the Pusher listener.
     */
    private void handleEvent(String data) {
        // The sound plays before the payload is parsed, so even a payload that cannot be parsed
        // still plays it.
        playAudio();
        System.out.println("KEY_PUSHER :handleEvent");
        System.out.println("PUSHER DATA: "+data);
        try {
            System.out.println("KEY_PUSHER :try start");
            JSONObject jsonObject = new JSONObject(data);
            // The cast needs an Integer value; a value sent as a string, or a number too large for
            // int, throws ClassCastException and goes to the catch below.
            int orderId = (int) jsonObject.get("order_id");
            System.out.println("ORDER ID : "+orderId);
            if (SettingsUtils.getSettings().isAutoPrintOrder()) {
                Order order = new OrderRepository().getOrderById(orderId);
                System.out.println("--------------------------------------------------------------------------------------");
                System.out.println("---------------------------- PRINTING ORDER DETAILS -----------------------------------");
                System.out.println("--------------------------------------------------------------------------------------");
                // If getOrderById returns null, this call throws, the catch below runs, and
                // onOrderPlaced is skipped for this event.
                System.out.println("IS DETAILS NULL: " + order.getOrderId());
                System.out.println("--------------------------------------------------------------------------------------");
                System.out.println("---------------------------- PRINTING ORDER DETAILS -----------------------------------");
                System.out.println("--------------------------------------------------------------------------------------");
                List<Order> orders = new ArrayList<>();
                orders.add(order);
                System.out.println(orders.size());
                ServiceLocator.getService(PrintQueue.class).addAllOrder(orders);

            }
            // Runs whether or not auto-print is on, but only if nothing above threw.
            notificationProvider.onOrderPlaced();

            System.out.println("KEY_PUSHER :tryend");
        } catch (Exception e) {
            System.out.println("KEY_PUSHER :catch");
            e.printStackTrace();
        }




    }

    /**
     * Each call opens a new Clip from the classpath resource and closes it when it stops playing.
     * Failures are only logged, so a missing or unplayable sound never stops event handling.
     */
    private void playAudio() {
        try {
            System.out.println("TRY");
            URL resource = getClass().getClassLoader().getResource("sound_pending_medium.wav");
            if (resource == null) {
                throw new RuntimeException("Resource not found: sound_pending_medium.wav");
            }
            AudioInputStream audio = AudioSystem.getAudioInputStream(resource);
            Clip clip = AudioSystem.getClip();
            // The clip's line is released once it has played.
            clip.addLineListener(event -> {
                if (event.getType() == LineEvent.Type.STOP) {
                    clip.close();
                }
            });
            clip.open(audio);
            audio.close();
            clip.start();
        } catch (Exception e) {
            System.out.println("catch");
            System.out.println(e.getMessage());
        }
    }


    /**
     * Ignores data and fetches the bookings again: with auto-print on, every booking that
     * getTableBookings("1") lists as "Pending" is queued, not just the one that changed. Unlike
     * handleEvent, exceptions are rethrown to the calling listener.
     */
    private void handleBookingEvent(String data) {
        playAudio();
        List<TableBooking> pendingBooking = null;
        try {
            if (SettingsUtils.getSettings().isAutoPrintTableBooking()) {
                pendingBooking = new TableBookingRepository().getTableBookings("1").getTableBookings("Pending");
                ServiceLocator.getService(PrintQueue.class).addAllBooking(pendingBooking);
            }
            // Booking events call the same onOrderPlaced hook that order events use.
            notificationProvider.onOrderPlaced();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Closes the websocket on the same client instance that connect() opened.
     */
    public void disconnect() {
        pusher.disconnect();
    }
}
