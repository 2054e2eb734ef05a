/*
 * Background thread that sleeps for the delay given to its constructor, then checks PrintManager
 * every ten seconds until the printer is not busy, and only then calls Main.restartApplication, so
 * the restart does not begin while a print job is reported as running.
 */
package com.calvivan.merchant;

import com.calvivan.merchant.utils.print.PrintManager;

public class ApplicationRestartThread extends Thread {

    private final long restartDelayMillis;

    public ApplicationRestartThread(long restartDelayMillis) {
        this.restartDelayMillis = restartDelayMillis;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(restartDelayMillis);
            System.out.println("Attempting to restart application after 4 hours.");

            while (PrintManager.isPrinterBusy()) {
                System.out.println("Printer is busy. Waiting for it to finish before restarting...");
                long checkIntervalMillis = 10 * 1000;
                Thread.sleep(checkIntervalMillis);
            }

            System.out.println("Printer is not busy. Restarting application now.");
            Main.restartApplication();
        } catch (InterruptedException e) {
            System.out.println("Restart thread interrupted: " + e.getMessage());
            // Sleep clears the interrupt flag when it throws, so it is set again here for any code
            // that checks it; no restart happens after an interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
