/*
 * Starts the desktop client: applies Nimbus if it is installed, registers local storage and
 * settings in ServiceLocator, picks the first screen from stored login data, then starts a thread
 * that relaunches the whole process after four hours. initServiceLocator must run before route,
 * because route reads LocalStorage back from ServiceLocator. restartApplication is shared by that
 * timer thread and the restart callback given to the printer selection page.
 */
package com.calvivan.merchant;

import com.calvivan.merchant.listener.EmergencyManagement;
import com.calvivan.merchant.model.SettingModel;
import com.calvivan.merchant.network.ScheduleController;
import com.calvivan.merchant.ui.auth.LoginPage;
import com.calvivan.merchant.ui.home.HomePage;
import com.calvivan.merchant.ui.settings.PrinterSelectionPage;
import com.calvivan.merchant.ui.store.StoreListPanel;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;
import com.calvivan.merchant.utils.SettingsUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Main {

    /**
     * Set while a restart attempt is in progress and cleared in the finally block, so a failed
     * attempt can be tried again later.
     */
    private static final AtomicBoolean restarting = new AtomicBoolean();

    public static void main(String[] args) {
        setLookAndFeel();
        initServiceLocator();
        route();
        // 4 * 60 * 60 * 1000 = 14,400,000 ms, which fits in an int, so the int product is exact
        // before it is widened to long.
        long fourHoursInMillis = 4 * 60 * 60 * 1000;
        ApplicationRestartThread restartThread = new ApplicationRestartThread(fourHoursInMillis);
        restartThread.start();
    }

    /**
     * Starts a fresh JVM with the same java binary, class path and main class, then exits this
     * one. JVM options and program arguments are not passed on. If the child cannot be started,
     * the current process keeps running. While one thread restarts, calls from other threads do
     * nothing, so only one new process starts.
     */
    public static void restartApplication() {
        if (!restarting.compareAndSet(false, true)) {
            return;
        }
        try {
            String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            String classpath = System.getProperty("java.class.path");
            String className = Main.class.getName();

            ArrayList<String> command = new ArrayList<>();
            command.add(javaBin);
            command.add("-cp");
            command.add(classpath);
            command.add(className);

            ProcessBuilder builder = new ProcessBuilder(command);
            // The child is started without waiting for it or reading its output, and this process
            // exits straight after.
            builder.start();

            // System.exit does not return, so the finally block below matters only when start
            // threw an IOException.
            System.exit(0);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            restarting.set(false);
        }
    }

    public static void setLookAndFeel() {
        try {
            // Looks up Nimbus by its display name; if it is not installed or fails to load, the
            // default look and feel stays in effect.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException |
                 UnsupportedLookAndFeelException ignored) {
        }
    }

    private static void initServiceLocator() {
        LocalStorage localStorage = new LocalStorage(Main.class);
        ServiceLocator.registerService(LocalStorage.class, localStorage);

        // Settings are read once at start-up and shared through ServiceLocator for the rest of the
        // run.
        SettingModel settingModel = SettingsUtils.getSettings();
        ServiceLocator.registerService(SettingModel.class, settingModel);
    }

    private static void route() {
        LocalStorage localStorage = ServiceLocator.getService(LocalStorage.class);
        // A null token means no stored login, so the login page is shown; otherwise a missing
        // printer name is handled first, then a missing restaurant, then the home page.
        String token = localStorage.getString(LocalStorage.KEY_TOKEN, null);
        if (token == null) {
            SwingUtilities.invokeLater(LoginPage::new);
        } else {
            ScheduleController.getInstance().startMySchedule();
            // 0 is the default when no restaurant id is stored, and it routes to the store list
            // below.
            int restaurantId = localStorage.getInt(LocalStorage.KEY_RESTAURANT_ID, 0);
            String printerName = localStorage.getString(LocalStorage.KEY_PRINTER_NAME, null);
            if (printerName == null) {
                // Only restart does anything here; logout and connection state callbacks are left
                // empty for this printer setup page.
                EmergencyManagement emergencyManagement = new EmergencyManagement() {
                    @Override
                    public void logout() {
                    }

                    @Override
                    public void restart() {
                        restartApplication();
                    }

                    @Override
                    public void connectionState(String state) {

                    }
                };

                // Unlike the other pages, this one is constructed on the calling thread rather
                // than through SwingUtilities.invokeLater.
                new PrinterSelectionPage(true, emergencyManagement);
            } else if (restaurantId == 0) {
                SwingUtilities.invokeLater(StoreListPanel::new);
            } else {
                SwingUtilities.invokeLater(HomePage::new);
            }

        }
    }
}
