/*
 * A lazily created singleton that checks internet reachability every 10 seconds on one scheduler
 * thread and logs the result through CommonHelper.writeException. When a check succeeds after a
 * failed one, it restarts the application. The first call to getInstance builds the instance, and
 * the constructor starts the schedule at once. stopMySchedule shuts the executor down, and
 * startMySchedule can then make a new one.
 */
package com.calvivan.merchant.network;

import com.calvivan.merchant.Main;
import com.calvivan.merchant.constant.Constant;
import com.calvivan.merchant.helper.CommonHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduleController {

    private static ScheduleController instance;
    private ScheduledExecutorService service;
    /**
     * Starts at true, so a first failed check logs "Internet lost" and a first successful check
     * does not restart.
     */
    private boolean isInternetConnected = true;

    private ScheduleController() {
        System.out.println("Constructor");
        startMySchedule();
    }

    public static synchronized ScheduleController getInstance() {
        if (instance == null) {
            instance = new ScheduleController();
        }
        return instance;
    }

    public void startMySchedule() {
        // A shut-down executor cannot be reused, so after stopMySchedule this makes a new one
        // instead of returning.
        if (service != null && !service.isShutdown()) {
            return; // Already running
        }
        Runnable runnable = this::doJob;
        service = Executors.newSingleThreadScheduledExecutor();
        // Zero initial delay runs the first check at once. At a fixed rate, a run longer than 10 s
        // delays the next run rather than overlapping it. An exception escaping doJob stops all
        // later runs.
        service.scheduleAtFixedRate(runnable, 0L, 10, TimeUnit.SECONDS);
    }

    public void stopMySchedule() {
        if (service != null && !service.isShutdown()) {
            service.shutdown();
            try {
                // Waits up to 5 s for a running check to finish, then interrupts it.
                if (!service.awaitTermination(5, TimeUnit.SECONDS)) {
                    service.shutdownNow();
                }
                System.out.println("Scheduler stopped.");
            } catch (InterruptedException e) {
                service.shutdownNow();
                // Restores the interrupt flag so callers can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void doJob() {
        System.out.println("Thread is running");
        CommonHelper.writeException("Thread at ----- " + new Date());
        boolean currentInternetState = checkInternetConnection();

        if (currentInternetState) {
            System.out.println("Internet found!");
            // Restart happens only on a false-to-true change: for results true, false, false,
            // true, "lost" is logged once and the restart comes on the fourth check.
            if(!isInternetConnected) {
                System.out.println("Internet reconnected!");
                CommonHelper.writeException("Internet reconnected at " + new Date());
                Main.restartApplication();
            }
            isInternetConnected = true;
        } else {
            System.out.println("No internet connection.");
            if(isInternetConnected) {
                CommonHelper.writeException("Internet lost at " + new Date());
            }
            isInternetConnected = false;
        }

        CommonHelper.writeException("Internet status at " + new Date() + ": " + (isInternetConnected ? "Connected" : "Disconnected"));
    }

    private boolean checkInternetConnection() {
        try (Socket socket = new Socket()) {
            // Connects with a 2000 ms timeout. A non-numeric CONNECTIVITY_CHECK_PORT throws
            // NumberFormatException, which the IOException catch does not handle.
            socket.connect(new InetSocketAddress(Constant.ENV.get("CONNECTIVITY_CHECK_HOST", "1.1.1.1"),
                    Integer.parseInt(Constant.ENV.get("CONNECTIVITY_CHECK_PORT", "80"))), 2000);
            return true; // Connection successful
        } catch (IOException e) {
            return false; // Connection failed
        }
    }
}
