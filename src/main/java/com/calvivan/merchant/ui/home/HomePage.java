/*
 * Builds and runs the main window: a header bar above a tabbed area holding the orders panel and,
 * if the setting is on, the table-bookings panel. The constructor creates both panels first, then
 * hands callbacks that point at them to the print queue and the header, so reload, date-range and
 * filter requests reach the right panel. The window is also the listener for emergency and
 * notification events: logout, restart, connection state, new orders and app updates. After the
 * window is shown, a PusherService is connected with this window as both of its listeners, a
 * shutdown hook disconnects it, and a FirebaseRepository is created.
 */
package com.calvivan.merchant.ui.home;

import com.google.common.io.Resources;
import com.calvivan.merchant.Main;
import com.calvivan.merchant.constant.Constant;
import com.calvivan.merchant.listener.EmergencyManagement;
import com.calvivan.merchant.listener.FilterOrders;
import com.calvivan.merchant.listener.LoadOrders;
import com.calvivan.merchant.listener.LoadTableBookings;
import com.calvivan.merchant.listener.NotificationProvider;
import com.calvivan.merchant.network.FileDownloader;
import com.calvivan.merchant.network.FirebaseClient;
import com.calvivan.merchant.network.PusherService;
import com.calvivan.merchant.repository.FirebaseRepository;
import com.calvivan.merchant.ui.UpdatePopup;
import com.calvivan.merchant.ui.common.CustomTabbedPaneUI;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;
import com.calvivan.merchant.utils.SettingsUtils;
import com.calvivan.merchant.utils.print.PrintQueue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class HomePage extends JFrame implements EmergencyManagement, NotificationProvider {

    /**
     * Shared by every instance; the tab change listener writes it and setCustomTabComponents reads
     * it to decide which tab label is white. It starts at 0, which is the Orders tab because that
     * tab is added first.
     */
    static int selectedIndex = 0;
    OrdersPanel ordersPanel;
    TableBookingPanel tableBookingPanel;
    Header header;
    static int dropDownValue = 1;
    public HomePage() {
        setTitle("OrderE Printing System v" + Constant.APP_VERSION);
        Main.setLookAndFeel();
        ImageIcon imageIcon = new ImageIcon(Resources.getResource("logo.png"));
        setIconImage(imageIcon.getImage());
        // Together with the window listener further down, this makes the close button minimise the
        // window instead of ending the program, so the live connections stay open.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setSize(1200, 600);
        setLocationRelativeTo(null);
        getContentPane().setBackground(Color.WHITE);

        setLayout(new BorderLayout());
        // Both panels must exist before the anonymous callbacks below are created, since those
        // callbacks read these fields when they are called.
        tableBookingPanel = new TableBookingPanel();
        ordersPanel = new OrdersPanel();
        // The queue's callback refreshes both panels with the same type and print flag; its
        // date-range callback has an empty body, so range requests coming from the queue change
        // nothing.
        PrintQueue printQueue = PrintQueue.getInstance(new LoadOrders() {
            @Override
            public void onLoadOrders(String type, boolean shouldPrint) {
                ordersPanel.loadOrders(type, shouldPrint);
                tableBookingPanel.loadTableBooking(type, shouldPrint);
            }

            @Override
            public void onLoadOrdersByDateRange(String startDate, String endDate) {

            }
        });

        // Registered so that other code can look the queue up through ServiceLocator instead of
        // having it passed in.
        ServiceLocator.registerService(PrintQueue.class, printQueue);

        // The header gets three separate callbacks: order loading, table-booking loading and
        // filtering. Unlike the print queue's callback, each one acts on a single panel.
        header = new Header(this, new LoadOrders() {
            @Override
            public void onLoadOrders(String type, boolean shouldPrint) {
                ordersPanel.loadOrders(type, shouldPrint);
            }

            @Override
            public void onLoadOrdersByDateRange(String startDate, String endDate) {
                ordersPanel.loadOrdersByRange(startDate, endDate);
            }
        }, new LoadTableBookings() {
            @Override
            public void onLoadTableBooking(String type, boolean shouldPrint) {
                tableBookingPanel.loadTableBooking(type, shouldPrint);
            }

            @Override
            public void onLoadTableBookingByDateRange(String startDate, String endDate) {
                tableBookingPanel.loadTableByRange(startDate, endDate);
            }
        }, new FilterOrders() {
            @Override
            public void onFilterOrders(boolean cash, boolean online, boolean delivery, boolean collection, boolean bothPayment, boolean bothDelivery) {
                ordersPanel.filterOrders(cash, online, delivery, collection, bothPayment, bothDelivery);
            }


        });
        add(header, BorderLayout.NORTH);

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBackground(Color.WHITE);
        getContentPane().add(contentPanel, BorderLayout.CENTER);

        // Tab Panel with 8px spacing
        JPanel spacerPanel = new JPanel();
        spacerPanel.setBackground(Color.WHITE);
        // An Integer.MAX_VALUE width lets BoxLayout stretch the spacer across the full width while
        // holding it at 8 pixels high; the 1-pixel line below uses the same trick.
        Dimension spacerSize = new Dimension(Integer.MAX_VALUE, 8);
        spacerPanel.setMaximumSize(spacerSize);
        spacerPanel.setMinimumSize(spacerSize);
        spacerPanel.setPreferredSize(spacerSize);

        // Thin line below the spacer
        JPanel lineBelowSpacer = new JPanel();
        lineBelowSpacer.setBackground(new Color(238, 238, 238)); // Light gray color
        Dimension lineSize = new Dimension(Integer.MAX_VALUE, 1); // 1 pixel height
        lineBelowSpacer.setMaximumSize(lineSize);
        lineBelowSpacer.setMinimumSize(lineSize);
        lineBelowSpacer.setPreferredSize(lineSize);

        // Add spacer and line to the content panel
        contentPanel.add(spacerPanel);
        contentPanel.add(lineBelowSpacer);

        // Add the tabbed pane below the line
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setUI(new CustomTabbedPaneUI(JTabbedPane.TOP));
        tabbedPane.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(252, 98, 3)));

        tabbedPane.addTab("Orders", ordersPanel);
        // The setting is read once, here, so the Table Bookings tab only appears or disappears
        // when a new HomePage is built.
        if (SettingsUtils.getSettings().isShowTableBooking()) {
            tabbedPane.addTab("Table Bookings", tableBookingPanel);
        }

        // Change listener to update tab component colors
        tabbedPane.addChangeListener(e -> {
            selectedIndex = tabbedPane.getSelectedIndex();
            setCustomTabComponents(tabbedPane);
        });

        // Called once before any change event, so the tabs start out with the custom labels and
        // the selected tab in white.
        setCustomTabComponents(tabbedPane);

        contentPanel.add(tabbedPane);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
             setState(JFrame.ICONIFIED);
            }
        });

        // The window is shown before the push connection starts. The header already exists by
        // then, so connectionState can forward to it straight away.
        setVisible(true);
        PusherService pusherService = new PusherService(this, this);
        pusherService.connect();
        // Disconnects the push service when the JVM shuts down, including after
        // restartApplication.
        Runtime.getRuntime().addShutdownHook(new Thread(pusherService::disconnect));
        // The repository is built with this window as its listener. No reference to it is kept
        // here.
        new FirebaseRepository(new FirebaseClient(this), this);
    }

    /**
     * Puts a new bold label on each tab every time it runs. For example, with two tabs and
     * selectedIndex 1, "Orders" is black and "Table Bookings" is white.
     */
    private void setCustomTabComponents(JTabbedPane tabbedPane) {
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            JLabel label = new JLabel(tabbedPane.getTitleAt(i));
            Font font = new Font("Arial", Font.BOLD, 16);
            label.setFont(font);
            if (selectedIndex == i) {
                label.setForeground(Color.WHITE);
            } else {
                label.setForeground(Color.BLACK);
            }
            tabbedPane.setTabComponentAt(i, label);
        }
    }

    @Override
    public void logout() {
        // Local storage is cleared before the restart, so the restarted program starts without the
        // stored data.
        LocalStorage localStorage = ServiceLocator.getService(LocalStorage.class);
        localStorage.clear();
        Main.restartApplication();

    }

    @Override
    public void restart() {
       Main.restartApplication();
    }

    @Override
    public void connectionState(String state) {
       header.onStateChange(state);
    }

    /**
     * Each new order reloads both panels with type "1". Orders print when auto-print is on. Table
     * bookings print only if auto-print for bookings is on and the bookings tab is enabled; for
     * example, auto-print on with the tab hidden still reloads the bookings, but with false.
     */
    @Override
    public void onOrderPlaced() {
        boolean shouldPrint = SettingsUtils.getSettings().isAutoPrintOrder();
        System.out.println("order placed call from home");
        if (SettingsUtils.getSettings().isAutoPrintTableBooking() && SettingsUtils.getSettings().isShowTableBooking()) {
            tableBookingPanel.loadTableBooking("1", true);
        } else {
            tableBookingPanel.loadTableBooking("1", false);
        }

        ordersPanel.loadOrders("1", shouldPrint);
    }

    @Override
    public void appUpdateListener(boolean isForce) {

        // The popup is shown before the download so progress can be reported. The isForce flag
        // does not affect this path.
        UpdatePopup updatePopup = new UpdatePopup(null);
        updatePopup.showPopup();

        // The download writes to the same path, Constant.APP_NAME, so any old file there is
        // removed first.
        File file = new File(Constant.APP_NAME);
        if (file.exists()) {
            file.delete();
        }

        FileDownloader fileDownloader = new FileDownloader();

        // The download address comes from the UPDATE_DOWNLOAD_URL setting and falls back to a
        // built-in default. On completion the program restarts.
        fileDownloader.downloadFile(Constant.ENV.get("UPDATE_DOWNLOAD_URL", "https://resources.vendor.example/v2/printing_system.exe"), Constant.APP_NAME, new FileDownloader.DownloadListener() {
            @Override
            public void onDownloadComplete() {
                updatePopup.updateStatus(100);
                updatePopup.hidePopup();
                Main.restartApplication();
            }

            @Override
            public void onDownloadFailed(Exception exception) {
                updatePopup.updateStatus(0);
                exception.printStackTrace();
                updatePopup.hidePopup();
                // The error dialog is queued with invokeLater so it runs on the event dispatch
                // thread, whatever thread reports the failure.
                SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, "Failed to download the update", "Error",
                        JOptionPane.ERROR_MESSAGE));
            }

            @Override
            public void onDownloadProgress(int progress) {
                updatePopup.updateStatus(progress);
            }
        });

    }


}
