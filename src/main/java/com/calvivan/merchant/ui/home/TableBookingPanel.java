/*
 * Shows table bookings in three left-side sub-tabs (Pending, Accepted and Cancelled), each a
 * scroll pane wrapped around a vertical panel. A load fetches bookings from the repository off the
 * Swing thread with CompletableFuture. It may queue pending bookings for printing, then posts
 * rendering to the Swing thread, where each tab's panel is cleared and refilled with booking item
 * panels or a "No table booking found" label. While a load runs, each scroll pane's viewport shows
 * a shimmer placeholder instead of its panel, and rendering puts the panel back. Every booking
 * item panel gets a callback that reloads through loadTableBooking.
 */
package com.calvivan.merchant.ui.home;

import com.calvivan.merchant.listener.LoadTableBookings;
import com.calvivan.merchant.model.TableBooking;
import com.calvivan.merchant.model.TableBookingList;
import com.calvivan.merchant.repository.TableBookingRepository;
import com.calvivan.merchant.ui.common.CustomScrollBarUI;
import com.calvivan.merchant.ui.common.CustomTabbedPaneUI;
import com.calvivan.merchant.ui.common.ShimmerPanel;
import com.calvivan.merchant.utils.ServiceLocator;
import com.calvivan.merchant.utils.SettingsUtils;
import com.calvivan.merchant.utils.print.PrintQueue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class TableBookingPanel extends JPanel {
    private final TableBookingRepository tableBookingRepository = new TableBookingRepository();
    /**
     * The panels are kept as fields because the viewports are switched between a shimmer and these
     * panels, and each panel must be reattached after a load.
     */
    private final JPanel pendingPanel;
    private final JScrollPane pendingScrollPane;
    private final JPanel acceptedPanel;
    private final JScrollPane acceptedScrollPane;
    private final JPanel cancelledPanel;
    private final JScrollPane cancelledScrollPane;

    public TableBookingPanel() {
        setLayout(new BorderLayout());
        setBackground(new Color(255, 87, 34));

        // Initialize sub-tabs
        JTabbedPane subTabs = new JTabbedPane();
        subTabs.setUI(new CustomTabbedPaneUI(JTabbedPane.LEFT));
        subTabs.setBackground(new Color(252, 98, 3));

        pendingPanel = createBookingsPanel();
        pendingScrollPane = createScrollPane(pendingPanel);

        acceptedPanel = createBookingsPanel();
        acceptedScrollPane = createScrollPane(acceptedPanel);

        cancelledPanel = createBookingsPanel();
        cancelledScrollPane = createScrollPane(cancelledPanel);

        // The setTabTitle indices 0, 1 and 2 rely on this addTab order; inserting a tab earlier
        // would shift them.
        subTabs.addTab("Pending", pendingScrollPane);
        subTabs.addTab("Accepted", acceptedScrollPane);
        subTabs.addTab("Cancelled", cancelledScrollPane);

        setTabTitle(subTabs, 0, "Pending");
        setTabTitle(subTabs, 1, "Accepted");
        setTabTitle(subTabs, 2, "Cancelled");

        add(subTabs, BorderLayout.CENTER);
        // The shimmer is shown here because loadTableBooking does not show one itself.
        buildShimmerEffect();
        // The first load passes type "1" with printing allowed, so pending bookings are
        // auto-printed at startup when that setting is on.
        loadTableBooking("1", true);
    }

    /**
     * Each viewport shows the shimmer until renderBookingList or the range-load failure handler
     * calls setViewportView with the panel again.
     */
    public void buildShimmerEffect() {
        showShimmerEffect(pendingScrollPane);
        showShimmerEffect(acceptedScrollPane);
        showShimmerEffect(cancelledScrollPane);
    }

    private JScrollPane createScrollPane(JPanel panel) {
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, new Color(255, 87, 34)));
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.getViewport().setBackground(Color.WHITE);
        scrollPane.getVerticalScrollBar().setUI(new CustomScrollBarUI());
        scrollPane.getHorizontalScrollBar().setUI(new CustomScrollBarUI());
        return scrollPane;
    }

    /**
     * A custom tab component replaces the default title rendering, giving each tab a white bold
     * label on an opaque orange background.
     */
    private void setTabTitle(JTabbedPane tabbedPane, int tabIndex, String title) {
        JLabel label = new JLabel(title);
        label.setFont(new Font("Arial", Font.BOLD, 16));
        label.setForeground(Color.WHITE);
        label.setBackground(new Color(255, 87, 34));
        label.setOpaque(true);
        tabbedPane.setTabComponentAt(tabIndex, label);
    }

    private JPanel createBookingsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBackground(Color.WHITE);
        return panel;
    }

    private void showShimmerEffect(JScrollPane scrollPane) {
        ShimmerPanel shimmerPanel = new ShimmerPanel();
        scrollPane.setViewportView(shimmerPanel);
    }

    /**
     * The fetch and any print queueing run on the CompletableFuture worker thread, and only the
     * rendering is posted to the Swing thread. Printing happens only when both the auto-print
     * setting and shouldPrint are true. A print error is written to the console and does not stop
     * the render.
     */
    public void loadTableBooking(String type, boolean shouldPrint) {
        CompletableFuture.supplyAsync(() -> {
            try {
                return tableBookingRepository.getTableBookings(type);
            } catch (Exception ex) {
                Logger.getLogger(OrdersPanel.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }).thenAccept(bookingList -> {
            if (bookingList != null) {
                PrintQueue printQueue = ServiceLocator.getService(PrintQueue.class);

                if (SettingsUtils.getSettings().isAutoPrintTableBooking() && shouldPrint) {
                    try {
                        // Only bookings with the "Pending" status are queued for printing.
                        printQueue.addAllBooking(bookingList.getTableBookings("Pending"));
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }

                SwingUtilities.invokeLater(() -> renderTableBookings(bookingList));
            }
        });
    }

    /**
     * Same rendering as loadTableBooking, without printing. A fetch failure puts the lists shown
     * before back in place of the shimmer and tells the user.
     */
    public void loadTableByRange(String startDate, String endDate) {
        buildShimmerEffect();
        CompletableFuture.supplyAsync(() -> {
            try {
                return tableBookingRepository.getTableBookingByRange(startDate, endDate);
            } catch (Exception ex) {
                Logger.getLogger(OrdersPanel.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }).thenAccept(bookings -> {
            if (bookings != null ) {
                System.out.println("inside if with bookings ");
                SwingUtilities.invokeLater(() -> renderTableBookings(bookings));
            } else {
                System.out.printf("NULL");
                SwingUtilities.invokeLater(() -> {
                    // The panels still hold their earlier contents, because they are cleared only
                    // when a render runs.
                    pendingScrollPane.setViewportView(pendingPanel);
                    acceptedScrollPane.setViewportView(acceptedPanel);
                    cancelledScrollPane.setViewportView(cancelledPanel);
                    JOptionPane.showMessageDialog(this, "Failed to load table bookings", "Error", JOptionPane.ERROR_MESSAGE);
                });
            }
        });
    }

    private void renderTableBookings(TableBookingList bookingList) {
        // The status strings select each list; the Accepted tab is filled from bookings whose
        // status is "Confirmed".
        renderBookingList(bookingList.getTableBookings("Pending"), pendingPanel, pendingScrollPane);
        renderBookingList(bookingList.getTableBookings("Confirmed"), acceptedPanel, acceptedScrollPane);
        renderBookingList(bookingList.getTableBookings("Cancelled"), cancelledPanel, cancelledScrollPane);
    }

    private void renderBookingList(List<TableBooking> tableBookings, JPanel panel, JScrollPane scrollPane) {
        // BoxLayout is set again because showNoBookingsMessage may have switched the panel to
        // BorderLayout during an earlier render.
        panel.removeAll();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.revalidate();
        panel.repaint();

        if (tableBookings.isEmpty()) {
            showNoBookingsMessage(panel);
        } else {
            for (int i = 0; i < tableBookings.size(); i++) {
                BookingItemPanel bookingItemPanel = getBookingItemPanel(tableBookings, i);
                // Width is unbounded but height is capped at the preferred height, so BoxLayout
                // stretches each item sideways without growing it to fill the view. For example,
                // an item with a preferred height of 120 stays 120 tall even when two items sit in
                // a 600-tall viewport.
                bookingItemPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, bookingItemPanel.getPreferredSize().height));
                panel.add(bookingItemPanel);
            }
            // With this top alignment, the items start at the top of the panel.
            panel.setAlignmentY(Component.TOP_ALIGNMENT);
        }

        panel.revalidate();
        panel.repaint();
        // The panel is set as the viewport view again because the viewport may still be showing
        // the shimmer.
        scrollPane.setViewportView(panel);
    }

    /**
     * A new callback is made for each item. Its reload request calls loadTableBooking, but its
     * date-range method has an empty body, so a range request from an item has no effect.
     */
    private BookingItemPanel getBookingItemPanel(List<TableBooking> bookings, int i) {
        TableBooking booking = bookings.get(i);
        return new BookingItemPanel(booking, new LoadTableBookings() {
            @Override
            public void onLoadTableBooking(String type, boolean shouldPrint) {
                loadTableBooking(type, shouldPrint);
            }

            @Override
            public void onLoadTableBookingByDateRange(String startDate, String endDate) {
            }
        });
    }

    /**
     * The panel switches to BorderLayout so the label sits in the centre; the next
     * renderBookingList call sets BoxLayout again.
     */
    private void showNoBookingsMessage(JPanel panel) {
        panel.removeAll();
        JLabel noBookingsLabel = new JLabel("No table booking found", SwingConstants.CENTER);
        noBookingsLabel.setFont(new Font("Arial", Font.BOLD, 18));
        noBookingsLabel.setForeground(Color.GRAY);

        panel.setLayout(new BorderLayout());
        panel.add(noBookingsLabel, BorderLayout.CENTER);

        panel.revalidate();
        panel.repaint();
    }
}
